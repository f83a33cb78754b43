/*
 * Turns a JSON push payload into a stored MessageBean and hands it to MessageModel.notifyMessage.
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, so parsing and the
 * database insert happen off the main thread; listeners are notified only when
 * MessageDb.insertMessage returns true.
 */
package com.quavizo.btgame.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavizo.btgame.db.MessageBean;
import com.quavizo.btgame.db.MessageDb;
import com.quavizo.btgame.model.MessageModel;
import com.quavizo.btgame.utils.logger.Logger;

import java.util.UUID;

/**
 * 接收送达的推送消息：保存到MessageDb，再经MessageModel通知（action 1）。
 * 消息放在Intent的extra {@link #EXTRA_MESSAGE}（"message"）里，是一段json：
 * {"mid":"消息id","title":"标题","msg":"内容"}，其中msg必需；没有mid时生成一个，同一mid只保存一次。
 */
public class PushIntentService extends IntentService {

    public static final String EXTRA_MESSAGE = "message";

    public PushIntentService() {
        super("PushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String json = intent.getStringExtra(EXTRA_MESSAGE);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        MessageBean bean;
        // Text that is not JSON, a JSON value that is not an object, or a field holding an object
        // or array (getAsString throws) all end in the catch, which logs the payload and drops it.
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            bean = new MessageBean();
            bean.setMid(getString(object, "mid"));
            bean.setTitle(getString(object, "title"));
            bean.setMsg(getString(object, "msg"));
        } catch (Exception e) {
            Logger.e("推送消息格式错误:" + json);
            return;
        }
        if (TextUtils.isEmpty(bean.getMsg())) {
            return;
        }
        if (TextUtils.isEmpty(bean.getMid())) {
            bean.setMid(UUID.randomUUID().toString());
        }
        // Receive time comes from the device clock, and the message starts unread.
        bean.setTime(System.currentTimeMillis());
        bean.setRead(0);
        if (MessageDb.insertMessage(bean)) {
            bean.setAction(MessageBean.ACTION_ADD);
            MessageModel.getInstance().notifyMessage(bean);
        }
    }

    private static String getString(JsonObject object, String key) {
        // Missing keys and JSON null both map to null; numbers come back in their string form.
        if (object.has(key) && !object.get(key).isJsonNull()) {
            return object.get(key).getAsString();
        }
        return null;
    }
}

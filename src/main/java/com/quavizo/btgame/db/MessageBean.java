/*
 * One push message as stored in MessageDb. Equality and hash use only mid, so two beans with the
 * same mid count as the same message in lists and sets, whatever their title, read flag or action.
 */
package com.quavizo.btgame.db;

/**
 * 一条推送消息，存于MessageDb
 */
public class MessageBean {

    /**
     * MessageModel通知的动作：1 新消息，2 删除，3 状态更新
     */
    public static final int ACTION_ADD = 1;

    private String mid;

    private String title;

    private String msg;

    /**
     * 收到的时间，毫秒
     */
    private long time;

    /**
     * 0 未读，1 已读
     */
    private int read;

    /**
     * transient, so Java serialization and Gson both skip it. MessageDb does not store it either,
     * so it lives only on the in-memory bean.
     */
    private transient int action;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageBean)) {
            return false;
        }
        MessageBean that = (MessageBean) o;
        // Two beans whose mid is null also count as equal.
        return mid != null ? mid.equals(that.mid) : that.mid == null;
    }

    @Override
    public int hashCode() {
        // Hashes mid alone, matching equals, so equal beans land in the same hash bucket.
        return mid != null ? mid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MessageBean{mid=" + mid + ", title=" + title + ", msg=" + msg + ", time=" + time + ", read=" + read + ", action=" + action + "}";
    }
}

/*
 * Shows the messages stored in MessageDb in an expandable list whose rows can be swiped to copy or
 * delete. messageList is the adapter's backing list and is kept in step with the database by
 * readAll, remove and the MessageModel notifications handled in update. After each change, the
 * empty-state view is shown or hidden based on the adapter's count. initList must run before the
 * observer is registered, because update and setEmptyImage rely on the list and adapter it
 * creates.
 */
package com.quavizo.btgame.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.andexert.expandablelayout.library.ExpandableLayoutListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.MessageAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.db.MessageBean;
import com.quavizo.btgame.db.MessageDb;
import com.quavizo.btgame.model.MessageModel;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageFragment extends BaseFragment implements Observer {

    @Bind(R.id.iv_no_data)
    ImageView iv_no_data;
    @Bind(R.id.layout_no_data)
    View layoutNoData;

    private MessageAdapter rowAdapter;
    private List<MessageBean> messageList;
    @Bind(R.id.list_item)
    ExpandableLayoutListView mListView;

    @Override
    protected String getBaseFragmentTag() {
        return "我的消息";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Returns early when the list is empty or not yet built. Otherwise it marks every message read
     * in the database, then sets each in-memory bean's read flag to 1, so the rows redraw without
     * reloading.
     */
    @OnClick(R.id.tv_read_all)
    public void readAll() {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        MessageDb.readAllMessage();
        for (MessageBean bean : messageList) {
            bean.setRead(1);
        }
        rowAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The back arrow is hidden when this screen sits inside MainActivity and is shown in any
        // other host.
        boolean isShowLeft = true;
        if (_mActivity instanceof MainActivity) {
            isShowLeft = false;
        }
        this.initActionBackBarAndTitle("我的消息", isShowLeft);
        initList();
        MessageModel.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageModel.getInstance().deleteObserver(this);
    }

    /**
     * Copies the database rows into a list this fragment owns, so removing a row does not touch
     * the list returned by the database. A null result gives an empty list and the empty-state
     * view.
     */
    private void initList() {
        messageList = new ArrayList<MessageBean>();
        List<MessageBean> list = MessageDb.getAllMessages();
        if (list != null) {
            messageList.addAll(list);
        }
        rowAdapter = new MessageAdapter(_mActivity, messageList);
        mListView.setAdapter(rowAdapter);
        mListView.setCanExpand(true);
        setEmptyImage();
        setListMenu();
    }


    private void setListMenu() {
        mListView.setMenuCreator(creator);
        // Index 0 is copy and index 1 is delete, matching the order in which createMenu adds the
        // items.
        mListView.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    copy(position);
                    break;
                case 1:
                    remove(position);
                    break;
            }
            return false;
        });
    }

    SwipeMenuCreator creator = this::createMenu;

    /**
     * Both items are 72 dp wide with white 18-size titles. Copy is added before delete, and that
     * order sets the indexes handled by the click listener.
     */
    private void createMenu(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x39, 0x2F)));
        deleteItem.setWidth(SizeUtils.dp2px(getActivity(), 72));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);

        SwipeMenuItem copyItem = new SwipeMenuItem(getActivity());
        copyItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x9D, 0x00)));
        copyItem.setWidth(SizeUtils.dp2px(getActivity(), 72));
        copyItem.setTitle("复制");
        copyItem.setTitleSize(18);
        copyItem.setTitleColor(Color.WHITE);

        menu.addMenuItem(copyItem);
        menu.addMenuItem(deleteItem);
    }

    /**
     * The toast appears only when Utils.copyString reports success.
     */
    private void copy(int position) {
        if (rowAdapter != null) {
            MessageBean rp = rowAdapter.getItem(position);
            if (Utils.copyString(_mActivity, rp.getMsg())) {
                UIHelper.showToast("内容已复制");
            }
        }
    }

    /**
     * Deletes the row from the database by its mid, then from the list at the same position, which
     * is valid because the adapter is built over messageList.
     */
    public void remove(int position) {
        if (rowAdapter != null) {
            MessageBean rp = rowAdapter.getItem(position);
            MessageDb.deleteMsg(rp.getMid());
            messageList.remove(position);
            rowAdapter.notifyDataSetChanged();
            setEmptyImage();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void update(Observable o, final Object arg) {
        // Runs on the UI thread because the list and adapter may only be changed there, whatever
        // thread sent the notification.
        _mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (arg != null && arg instanceof MessageBean) {
                    MessageBean msg = (MessageBean) arg;
                    Logger.e("收到新的消息 message:" + msg.toString());
                    // ACTION_ADD puts the new message at the top of the list. Action 3 only
                    // redraws the rows. Action 2 removes the matching bean, by equals, and redraws
                    // only if one was found.
                    if (msg.getAction() == MessageBean.ACTION_ADD) {
                        messageList.add(0, msg);
                        if (rowAdapter != null) {
                            rowAdapter.notifyDataSetChanged();
                        }
                    } else if (msg.getAction() == 3) {
                        if (rowAdapter != null) {
                            rowAdapter.notifyDataSetChanged();
                        }
                    } else if (msg.getAction() == 2) {
                        if (messageList.remove(msg)) {
                            if (rowAdapter != null) {
                                rowAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Runs after every notification, including payloads that are not a MessageBean.
                setEmptyImage();
            }
        });
    }

    /**
     * Reads the count from rowAdapter, so it can only be called once initList has created the
     * adapter.
     */
    private void setEmptyImage() {
        if (rowAdapter.getCount() == 0) {
            layoutNoData.setVisibility(View.VISIBLE);
            iv_no_data.setImageResource(R.mipmap.ic_no_message);
        } else {
            layoutNoData.setVisibility(View.GONE);
        }
    }
}

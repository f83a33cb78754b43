/*
 * Holds two lists of ZhuanYouInfoBean and merges them through getAllZhuanYouInfoBean, which also
 * sets each entry's bridgeCard flag according to the list it came from.
 */
package com.quavizo.btgame.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的转游：list为转游申请，card_list为通天卡
 */
public class UserZhuanYouBean {
    private List<ZhuanYouInfoBean> list;
    private List<ZhuanYouInfoBean> card_list;

    public List<ZhuanYouInfoBean> getList() {
        return list;
    }

    public void setList(List<ZhuanYouInfoBean> list) {
        this.list = list;
    }

    public List<ZhuanYouInfoBean> getCard_list() {
        return card_list;
    }

    public void setCard_list(List<ZhuanYouInfoBean> card_list) {
        this.card_list = card_list;
    }

    /**
     * 转游申请在前、通天卡在后的全部条目，通天卡标记为isBridgeCard()
     */
    public List<ZhuanYouInfoBean> getAllZhuanYouInfoBean() {
        // A new list is built on each call; with both lists null the result is empty, never null.
        List<ZhuanYouInfoBean> all = new ArrayList<>();
        if (list != null) {
            for (ZhuanYouInfoBean bean : list) {
                // Sets the flag on the shared bean itself, not on a copy. A bean present in both
                // lists appears twice in the result and ends with true, because card_list is
                // walked second.
                bean.setBridgeCard(false);
                all.add(bean);
            }
        }
        if (card_list != null) {
            for (ZhuanYouInfoBean bean : card_list) {
                bean.setBridgeCard(true);
                all.add(bean);
            }
        }
        return all;
    }
}

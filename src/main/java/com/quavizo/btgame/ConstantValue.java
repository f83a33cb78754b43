/*
 * Holds process-wide flags and the hide info fetched at startup. Each of the three checks reads
 * hideInfoBean and returns false while it is still null, so nothing is hidden and invites are not
 * direct shares until that info arrives.
 */
package com.quavizo.btgame;

import com.quavizo.btgame.model.bean.HideInfoBean;

/**
 * @Description: 运行期全局状态
 */
public class ConstantValue {

    /**
     * 本次启动是否已显示过CPS引导页
     */
    public static boolean isGuideCpsInApplication = false;

    /**
     * 服务器是否开放CPS
     */
    public static boolean isContainsCps = false;

    /**
     * 启动时获取的屏蔽信息，未获取到时为null
     */
    public static HideInfoBean hideInfoBean;

    /**
     * 是否屏蔽下载：show_download为"0"时屏蔽，未获取屏蔽信息时不屏蔽
     *
     * @return
     */
    public static boolean isDownloadHide() {
        // The literal comes first, so a null show_download also counts as not hidden instead of
        // throwing.
        return hideInfoBean != null && "0".equals(hideInfoBean.getShow_download());
    }

    /**
     * 是否屏蔽邀请：show_invite为"0"时屏蔽，未获取屏蔽信息时不屏蔽
     *
     * @return
     */
    public static boolean isInviteHide() {
        return hideInfoBean != null && "0".equals(hideInfoBean.getShow_invite());
    }

    /**
     * 邀请是否为直接分享方式：invite_type为"1"时直接弹出分享框，不进入邀请好友页
     *
     * @return
     */
    public static boolean isInviteAvailable() {
        return hideInfoBean != null && "1".equals(hideInfoBean.getInvite_type());
    }
}

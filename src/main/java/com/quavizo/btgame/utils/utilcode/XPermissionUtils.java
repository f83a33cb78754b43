package com.quavizo.btgame.utils.utilcode;

/**
 * @Description: 运行时权限申请结果的转交点，页面的onRequestPermissionsResult调用。
 * 应用没有经此类申请的权限，所以没有要通知的监听
 */
public class XPermissionUtils {

    /**
     * 由Activity/Fragment的onRequestPermissionsResult调用
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

/*
 * String constants naming shared-preference files and the keys stored in them: guide flags, a
 * downloaded-APK flag and path, auth values, and the last login name, password and token.
 * GuideActivity, for example, opens the generalSettings file through SPUtils and writes isGudieCps
 * or isGudieCps2 into it. Keys and file names must stay unchanged, or values saved earlier can no
 * longer be found.
 */
package com.quavizo.btgame.sp;

public class SharedPrefsValues {

    /**
     * 通用设置
     */
    public static final String generalSettings = "BTGame_GeneralSettings";

    /**
     * 初次引导
     */
    public static final String isGudie = "isGudie";

    /**
     * 初次引导CPS
     */
    public static final String isGudieCps = "isGudieCps";

    public static final String isGudie2 = "isGudie2";

    /**
     * 初次引导CPS更多
     */
    public static final String isGudieCps2 = "isGudieCps2";


    /**
     * Lehihi  通用设置
     */
    public static final String LHHgeneralSettings = "Lehihi_GeneralSettings";

    public static final String IsDownLoadApk = "isDownLoadApk";
    public static final String DownLoadApkPath = "downLoadApkPath";

    public static final String auth = "auth";

    public static final String client_id = "client_id";

    public static final String lastAuth = "lastAuth";


    /**
     * 上次登录的用户名
     */
    public static final String last_login_username = "last_login_username";

    /**
     * 上次用户名
     */
    public static final String lastUserName = "lastUserName";
    /**
     * 上次密码
     */
    public static final String lastPassword  = "lastPassword";

    /**
     * 上次Token
     */
    public static final String lastToken  = "lastToken";

}

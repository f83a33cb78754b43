/*
 * Key under which UserInfoModel saves and reads the remembered account-name list.
 */
package com.quavizo.btgame.model;

public class ConstantConfig {
    /**
     * 存储登录历史记录
     */
    public static final String UserNameListTag="User_Name_List_Tag";
}

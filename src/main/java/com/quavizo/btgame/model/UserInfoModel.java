/*
 * Process-wide holder of the logged-in user and of a remembered list of account names. setUserInfo
 * handles both login and logout (logout passes null): it stores the bean, writes or clears login
 * fields in the BTGame_GeneralSettings store, resets the tgid through AppUtils and notifies
 * observers with the bean. notifyUser instead copies selected fields into the bean already held,
 * so a user must already be set. The account-name list lives in a separate Lehihi_GeneralSettings
 * store under ConstantConfig.UserNameListTag, newest first.
 */
package com.quavizo.btgame.model;

import android.text.TextUtils;

import com.quavizo.btgame.AppApplication;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.utils.AppUtils;
import com.quavizo.btgame.utils.ListDataSave;
import com.quavizo.btgame.utils.utilcode.SPUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

public class UserInfoModel extends Observable {

    private static volatile UserInfoModel instance;

    /**
     * Null means logged out, and isLogined tests only this field.
     */
    private volatile UserInfoBean userInfoBean;
    private UserInfoModel() {
    }

    public static UserInfoModel getInstance() {
        if (instance == null) {
            synchronized (UserInfoModel.class) {
                if (instance == null) {
                    instance = new UserInfoModel();
                }
            }
        }

        return instance;
    }

    public synchronized UserInfoBean getUserInfo() {
        return userInfoBean;
    }

    public void setUserInfo(UserInfoBean bean) {
        userInfoBean = bean;
        SPUtils spUtils = new SPUtils(AppApplication.getContext(), "BTGame_GeneralSettings");
        if(bean != null){
            spUtils.putString("last_login_username", bean.getUsername());
            spUtils.putString("auth", bean.getAuth());
        }else{
            spUtils.remove("last_login_username");
            spUtils.remove("auth");
            spUtils.remove("lastUserName");
            spUtils.remove("lastPassword");
            spUtils.remove("lastToken");
            spUtils.remove("lastAuth");
        }


        // With no user the tgid falls back to the channel read from the APK; otherwise the user's
        // own tgid is used.
        AppUtils.setTgid((null == bean) ? AppUtils.getChannelFromApk() : bean.getTgid());
        notifyUserInfo();
    }

    /**
     * Copies uid, username, chongzhi, pingtaibi, gold, tgid and mob into the held bean, so
     * observers keep the same instance and fields not listed, such as auth, stay as they were. The
     * held bean is dereferenced, so a user must be logged in first.
     */
    public void notifyUser(UserInfoBean bean){
        userInfoBean.setUid(bean.getUid());
        userInfoBean.setUsername(bean.getUsername());
        userInfoBean.setChongzhi(bean.getChongzhi());
        userInfoBean.setPingtaibi(bean.getPingtaibi());
        userInfoBean.setGold(bean.getGold());
        userInfoBean.setTgid(bean.getTgid());
        userInfoBean.setMob(bean.getMob());
        notifyUserInfo();
    }

    /**
     * 用户信息变化通知
     */
    public void notifyUserInfo() {
        setChanged();
        notifyObservers(userInfoBean);
    }

    /**
     * 是否登录
     * @return
     */
    public boolean isLogined() {
        if (userInfoBean != null) {
            return true;
        }
        return false;
    }

    /**
     * 是否绑定支付账号
     * @return
     */
    public boolean isBindAlipay() {
        if (userInfoBean == null) {
            return false;
        }

    return false;
    }

    /**
     * 注销
     */
    public void logout() {
        setUserInfo(null);
    }

    /**
     * 保存登录过的帐号名
     * @param ac
     */
    public void saveLoggedAccount(String ac) {
        // Null or empty names return early, so this method adds no blank entry.
        if (TextUtils.isEmpty(ac)) {
            return;
        }
        ListDataSave dataSave=new ListDataSave(AppApplication.getContext(),"Lehihi_GeneralSettings");
        List<String> list= dataSave.getDataList(ConstantConfig.UserNameListTag);
        if (list==null){
            list=new LinkedList<>();
        }
        // Drops an existing copy so the name appears once; the break is required because the list
        // was just changed inside the for-each loop.
        for (String u:list) {
            if (u.equals(ac))
            {
                list.remove(u);
                break;
            }
        }
        // Puts the name first, for example saving b into [a, b, c] gives [b, a, c].
        list.add(0, ac);
        dataSave.setDataList(ConstantConfig.UserNameListTag,list);

    }

    /**
     * 替换登录过的帐号名
     * @param fromAc
     * @param toAc
     */
    public void replaceLoggedAccount(String fromAc,String toAc){
        // Renames fromAc to toAc and moves it to the front; nothing changes if either name is
        // empty, toAc is already listed or fromAc is absent. Example: replacing a with x in [b, a]
        // gives [x, b].
        if (TextUtils.isEmpty(fromAc)||TextUtils.isEmpty(toAc)) {
            return;
        }

        ListDataSave dataSave=new ListDataSave(AppApplication.getContext(),"Lehihi_GeneralSettings");
        List<String> list= dataSave.getDataList(ConstantConfig.UserNameListTag);
        if (list==null){
            list=new LinkedList<>();
        }
        if (list.contains(toAc)) {
            return;//存在to帐号，无需替换
        }
        boolean found=false;
        for (String u:list) {
            if (toAc.equals(u)) {
                return;//存在to帐号，无需替换
            }
            if (fromAc.equals(u))
            {
                found=true;
                list.remove(u);
                break;
            }
        }
        if (found) {
            list.add(0, toAc);
            dataSave.setDataList(ConstantConfig.UserNameListTag,list);
        }

    }

    /**
     * 获取保存的最近登录帐号，最多5个
     * @return
     */
    public List<String> getLoggedAccount(){
        ListDataSave dataSave=new ListDataSave(AppApplication.getContext(),"Lehihi_GeneralSettings");
        List<String> list= dataSave.getDataList(ConstantConfig.UserNameListTag);
        // Keeps the first MaxSaveLoggedAccount names, the most recent ones, as a subList view; the
        // stored list itself is not shortened.
        if (list.size()>=MaxSaveLoggedAccount)
        {
            list=list.subList(0,MaxSaveLoggedAccount);
        }
        return list;
    }

    public String getLastLoggedAccount()
    {
        // The most recent saved name, or an empty string when the list is null or empty.
        String result="";
        ListDataSave dataSave=new ListDataSave(AppApplication.getContext(),"Lehihi_GeneralSettings");
        List<String> list= dataSave.getDataList(ConstantConfig.UserNameListTag);
        if (list!=null&&list.size()>0){
            result=list.get(0);
        }
        return result;
    }

    /**
     * This cap of 5 is applied only when reading in getLoggedAccount; saveLoggedAccount stores
     * names without a limit.
     */
    private final int MaxSaveLoggedAccount=5;








}

/*
 * Settings screen that shows the image cache size and app version and offers clear-cache,
 * update-check and logout actions. ButterKnife fills the three bound views, then bindView writes
 * the version, measures the cache through setCacheText and shows the logout button only for a
 * logged-in user. The clear-cache and logout handlers each open a yes/no dialog and do their work
 * only in the positive-button callback, so choosing "no" leaves both cache and session untouched.
 */
package com.quavizo.btgame.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.event.CpsControlEvent;
import com.quavizo.btgame.model.CpsControlModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.utils.DataCleanManager;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.utilcode.AppsUtils;

public class SettingManagerFragment extends BaseFragment {

    @Bind(R.id.tv_cache)
    TextView tvCache;
    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.btn_logout)
    Button btnLogout;

    @Override
    protected String getBaseFragmentTag() {
        return "设置管理";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Bound to the view with id iv_coupon. After confirmation it deletes the image cache through
     * DataCleanManager and writes "0K" straight into the label instead of measuring the folder
     * again.
     */
    @OnClick(R.id.iv_coupon)
    public void clearCache() {

        AlertDialog dialog = new AlertDialog.Builder(_mActivity)
                .setTitle("提示")
                .setMessage("是否清除缓存")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        DataCleanManager.clearImageCache(_mActivity);
                        UIHelper.showToast("清理缓存成功");
                        tvCache.setText("0K");
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Bound to iv_line; shows a fixed toast without querying anything.
     */
    @OnClick(R.id.iv_line)
    public void checkUpdate() {
        UIHelper.showToast("已是最新版本");
    }

    /**
     * After confirmation it clears the stored session, resets the global isContainsCps flag and
     * posts a HIDE_CPS event through CpsControlModel, and only then pops this fragment. Because of
     * this order, the logged-out state is already in place when the previous screen comes back.
     */
    @OnClick(R.id.btn_logout)
    public void logout() {
        AlertDialog dialog = new AlertDialog.Builder(_mActivity)
                .setTitle("提示")
                .setMessage("是否退出登录")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UserInfoModel.getInstance().logout();
                        ConstantValue.isContainsCps = false;
                        CpsControlModel.getInstance().post(new CpsControlEvent(CpsControlEvent.HIDE_CPS));
                        dialogInterface.dismiss();
                        pop();

                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("设置管理");
        tvVersion.setText("v" + AppsUtils.getAppInfo(_mActivity).getVersionName());
        setCacheText();
        // Checked on each bindView, so the button matches the login state at the time the view is
        // built; GONE also removes its space from the layout.
        btnLogout.setVisibility(UserInfoModel.getInstance().isLogined() ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds up the size of the folder that CacheManager reports as the image cache directory and
     * formats it for display. Any exception is printed, and the label then keeps its layout text.
     */
    private void setCacheText() {
        try {
            long cacheSize = DataCleanManager.getFolderSize(CacheManager.getInstance().getImageCacheDir(_mActivity));
            String cache = DataCleanManager.getFormatSize(cacheSize);
            tvCache.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_setting_manager;
    }
}

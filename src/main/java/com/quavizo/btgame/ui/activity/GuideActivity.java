/*
 * Full-screen first-run guide. bindView first shows the guide image, then setCpsGuide hides it and
 * shows the CPS guide frame. That frame's got-it view closes the screen and, only if the
 * no-more-tips box is checked, stores isGudieCps2 as true in the generalSettings prefs. Tapping
 * the image instead steps through resId; past the last entry it stores isGudieCps and closes. The
 * back key is consumed, so it cannot dismiss the guide.
 */
package com.quavizo.btgame.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.sp.SharedPrefsValues;
import com.quavizo.btgame.utils.utilcode.SPUtils;

public class GuideActivity extends BaseActivity {

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Bind(R.id.image)
    ImageView imageView;

    private FrameLayout mFlCpsGuide;
    private View mViewGotIt;
    private CheckBox mCbNoMoreTips;


    /**
     * index is 1-based: setData shows resId[index - 1]. With the single entry here, the first tap
     * makes index 2, which exceeds the length and ends the guide.
     */
    private int[] resId = {R.mipmap.img_guide_2_page_1};
    private int index = 1;


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @OnClick(R.id.image)
    public void imageClick() {
        index++;
        if (index > resId.length) {
            finish();
            // The write still runs after finish(), because finish only schedules the activity to
            // close.
            new SPUtils(this, SharedPrefsValues.generalSettings).putBoolean(SharedPrefsValues.isGudieCps, true);
        } else
            setData();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_guide;
    }

    private void setData() {
        imageView.setImageResource(resId[index - 1]);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initViews();
        setData();
        setCpsGuide();
        // A process-wide flag in ConstantValue is set each time the guide is bound.
        ConstantValue.isGuideCpsInApplication = true;
    }

    private void setCpsGuide() {
        imageView.setVisibility(View.GONE);
        mFlCpsGuide.setVisibility(View.VISIBLE);
        // With the box unchecked the screen closes without writing, so isGudieCps2 stays unset.
        mViewGotIt.setOnClickListener(v -> {
            if (mCbNoMoreTips.isChecked()) {
                new SPUtils(GuideActivity.this, SharedPrefsValues.generalSettings).putBoolean(SharedPrefsValues.isGudieCps2, true);
            }
            finish();
        });
    }

    private void initViews() {
        mFlCpsGuide = (FrameLayout) findViewById(R.id.fl_cps_guide);
        mViewGotIt = findViewById(R.id.view_got_it);
        mCbNoMoreTips = (CheckBox) findViewById(R.id.cb_no_more_tips);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press before the superclass can handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

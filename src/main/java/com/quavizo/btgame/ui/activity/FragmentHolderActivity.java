package com.quavizo.btgame.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Hosts one SupportFragment as the root of its container; the fragments it starts stack in the
 * same container. The fragment instance is handed over through a static map keyed by an id in the
 * Intent. When the root fragment sets a fragment result, that becomes the activity result (the
 * result code, with the Bundle as the Intent's extras), so it reaches the caller's
 * onActivityResult when this screen closes.
 */
public class FragmentHolderActivity extends BaseActivity {

    private static final String KEY_FRAGMENT_ID = "fragment_id";

    private static final Map<String, SupportFragment> sFragments = new HashMap<>();
    private static int sNextId;

    /**
     * Opens the fragment in a new holder. From a context that is not an Activity (the application
     * context) the screen starts in a new task.
     */
    public static void startFragmentInActivity(Context context, SupportFragment fragment) {
        Intent intent = newIntent(context, fragment);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the fragment in a new holder; the result comes back to activity.onActivityResult with
     * requestCode.
     */
    public static void startFragmentForResult(Activity activity, SupportFragment fragment, int requestCode) {
        activity.startActivityForResult(newIntent(activity, fragment), requestCode);
    }

    private static Intent newIntent(Context context, SupportFragment fragment) {
        String id;
        synchronized (sFragments) {
            id = String.valueOf(++sNextId);
            sFragments.put(id, fragment);
        }
        Intent intent = new Intent(context, FragmentHolderActivity.class);
        intent.putExtra(KEY_FRAGMENT_ID, id);
        return intent;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_fragment_holder;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        SupportFragment fragment;
        synchronized (sFragments) {
            fragment = sFragments.remove(getIntent().getStringExtra(KEY_FRAGMENT_ID));
        }
        // A recreated activity gets its fragments back from the FragmentManager.
        if (savedInstanceState == null) {
            if (fragment == null) {
                finish();
                return;
            }
            loadRootFragment(R.id.fl_container, fragment);
        }
    }

    @Override
    protected void onRootFragmentResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(resultCode, intent);
    }

    /**
     * Results of requests made through this activity (the fragments call
     * _mActivity.startActivityForResult) go on to the fragment shown. Requests made by a fragment
     * itself are delivered to it by the FragmentActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        SupportFragment top = getTopFragment();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }
}

// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): a fragment stack on the support FragmentManager.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A fragment that can start other fragments on top of itself in the same container. A started
 * fragment is added over its starter (which is hidden) with its own back-stack entry, so pop()
 * shows the starter again with its views as they were. A fragment started for a result hands
 * its result (set with setFragmentResult, RESULT_CANCELED by default) to the starter's
 * onFragmentResult when it pops.
 */
public class SupportFragment extends Fragment {

    /** Launch modes of start(SupportFragment, int). */
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    private static int sBackStackCount;

    protected SupportActivity _mActivity;

    /** The fragment this one was started from; null for a root fragment. */
    private SupportFragment mPreFragment;
    /** Name of the back-stack entry that added this fragment; null for a root fragment. */
    private String mBackStackName;

    /** Receiver of the result and its request code, when started for a result. */
    private SupportFragment mResultTarget;
    private int mRequestCode;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            _mActivity = (SupportActivity) context;
        }
    }

    /**
     * The fragment that lies in the container under this one, or null for a root fragment.
     */
    public SupportFragment getPreFragment() {
        return mPreFragment;
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    /**
     * SINGLETOP does nothing when the top fragment already has the class of toFragment; SINGLETASK
     * pops back to an earlier fragment of that class when one is on the stack.
     */
    public void start(SupportFragment toFragment, int launchMode) {
        SupportFragment host = getHostFragment();
        if (launchMode == SINGLETOP || launchMode == SINGLETASK) {
            // a fragment started a moment ago is still a pending add: let it land before looking
            if (host.getFragmentManager() != null) {
                host.getFragmentManager().executePendingTransactions();
            }
            SupportFragment top = host.getTopOfStack();
            if (top.getClass() == toFragment.getClass()) {
                return;
            }
            if (launchMode == SINGLETASK) {
                for (SupportFragment f = top.mPreFragment; f != null; f = f.mPreFragment) {
                    if (f.getClass() == toFragment.getClass()) {
                        popTo(f);
                        return;
                    }
                }
            }
        }
        host.getTopOfStack().addOnTop(toFragment, null, 0);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        getHostFragment().getTopOfStack().addOnTop(toFragment, this, requestCode);
    }

    /**
     * Starts toFragment in the place of this fragment: this one is removed first.
     */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        SupportFragment pre = mPreFragment;
        if (pre != null && mBackStackName != null) {
            fm.popBackStackImmediate(mBackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            pre.addOnTop(toFragment, null, 0);
        } else {
            // A root fragment: the new one becomes the root of the container.
            int containerId = getId();
            fm.beginTransaction()
                    .remove(this)
                    .add(containerId, toFragment, toFragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Removes this fragment (and whatever was started above it) and shows the fragment under it.
     * Popping a root fragment closes its activity. The result goes to the fragment that started
     * this one for it.
     */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        // After the activity saved its state the FragmentManager takes no more changes.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        if (mBackStackName == null) {
            if (mPreFragment == null && _mActivity != null) {
                _mActivity.finish();
            }
            return;
        }
        fm.popBackStackImmediate(mBackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mBackStackName = null;
        SupportFragment target = mResultTarget;
        mResultTarget = null;
        if (target != null) {
            target.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    /**
     * The result handed to the starter when this fragment pops. On a root fragment it becomes the
     * result of the activity (see SupportActivity.onRootFragmentResult).
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
        if (mPreFragment == null && _mActivity != null) {
            _mActivity.onRootFragmentResult(resultCode, bundle);
        }
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    protected void hideSoftInput() {
        if (_mActivity == null) {
            return;
        }
        View view = getView() != null ? getView() : _mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True for a fragment that was started on top of another one. */
    boolean isStarted() {
        return mBackStackName != null;
    }

    /**
     * The outermost fragment holding this one: a fragment nested in another (a page of a
     * ViewPager, for example) starts fragments in the container of its outer fragment.
     */
    private SupportFragment getHostFragment() {
        SupportFragment host = this;
        while (host.getParentFragment() instanceof SupportFragment) {
            host = (SupportFragment) host.getParentFragment();
        }
        return host;
    }

    /** The fragment shown on top of this one's stack (this one when nothing was started on it). */
    private SupportFragment getTopOfStack() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            java.util.List<Fragment> fragments = fm.getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                if (f instanceof SupportFragment && f.isAdded()) {
                    for (SupportFragment p = (SupportFragment) f; p != null; p = p.mPreFragment) {
                        if (p == this) {
                            return (SupportFragment) f;
                        }
                    }
                }
            }
        }
        return this;
    }

    private void popTo(SupportFragment target) {
        FragmentManager fm = getFragmentManager();
        SupportFragment top = getHostFragment().getTopOfStack();
        // The entry just above target is the first fragment started from it.
        SupportFragment above = top;
        while (above.mPreFragment != target) {
            above = above.mPreFragment;
        }
        if (above.mBackStackName != null) {
            fm.popBackStackImmediate(above.mBackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Adds toFragment over this one in the same container, hides this one and records a
     * back-stack entry so that popping restores this one.
     */
    private void addOnTop(SupportFragment toFragment, SupportFragment resultTarget, int requestCode) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        toFragment.mPreFragment = this;
        toFragment.mResultTarget = resultTarget;
        toFragment.mRequestCode = requestCode;
        toFragment.mBackStackName = toFragment.getClass().getName() + "#" + (++sBackStackCount);
        fm.beginTransaction()
                .add(getId(), toFragment, toFragment.getClass().getName())
                .hide(this)
                .addToBackStack(toFragment.mBackStackName)
                .commitAllowingStateLoss();
    }
}

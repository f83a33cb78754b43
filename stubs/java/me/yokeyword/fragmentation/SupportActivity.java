// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the activity side of the fragment stack.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * Hosts SupportFragments. The back key pops the fragment on top when it was started over
 * another one, otherwise it closes the activity.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Adds the first fragment of a container; it has no back-stack entry.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * The last added fragment that is shown, or null.
     */
    public SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    public void start(SupportFragment toFragment) {
        SupportFragment top = getTopFragment();
        if (top != null) {
            top.start(toFragment);
        }
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        SupportFragment top = getTopFragment();
        if (top != null) {
            top.startForResult(toFragment, requestCode);
        }
    }

    /**
     * Called when a root fragment (one not started over another) sets its fragment result.
     */
    protected void onRootFragmentResult(int resultCode, Bundle data) {
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.isStarted()) {
            top.pop();
        } else {
            finish();
        }
    }
}

// Stand-in for ExpandableLayout (com.andexert.expandablelayout.library): a header and a content part
// that shows and hides. In XML its first child is the header and its second child the content.
package com.andexert.expandablelayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {

    public interface OnExpandListener2 {
        void onExpand(boolean expanded, View view);
    }

    private static final int DURATION = 200;

    private View headerLayout;
    private View contentLayout;
    private boolean opened;
    private OnExpandListener2 onExpandListener2;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (headerLayout == null) {
            headerLayout = child;
            headerLayout.setOnClickListener(v -> {
                // Inside an ExpandableLayoutListView the list decides, so that it can track the row.
                ExpandableLayoutListView list = findList();
                if (list != null) {
                    list.onHeaderClick(this);
                } else if (opened) {
                    hide();
                } else {
                    show();
                }
            });
        } else if (contentLayout == null) {
            contentLayout = child;
            contentLayout.setVisibility(opened ? VISIBLE : GONE);
        }
    }

    private ExpandableLayoutListView findList() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ExpandableLayoutListView) {
                return (ExpandableLayoutListView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    public boolean isOpened() {
        return opened;
    }

    /** How long the content takes to fade in when shown, in ms. */
    public int getDuration() {
        return DURATION;
    }

    public void setOnExpandListener2(OnExpandListener2 listener) {
        this.onExpandListener2 = listener;
    }

    public void show() {
        if (opened) {
            return;
        }
        setOpened(true, true);
        if (onExpandListener2 != null) {
            onExpandListener2.onExpand(true, this);
        }
    }

    public void hide() {
        if (!opened) {
            return;
        }
        setOpened(false, false);
        if (onExpandListener2 != null) {
            onExpandListener2.onExpand(false, this);
        }
    }

    /** Sets the state without telling the listener (used when a list row is reused). */
    void setOpened(boolean opened, boolean animate) {
        this.opened = opened;
        if (contentLayout == null) {
            return;
        }
        contentLayout.animate().cancel();
        if (opened) {
            contentLayout.setVisibility(VISIBLE);
            if (animate) {
                contentLayout.setAlpha(0f);
                contentLayout.animate().alpha(1f).setDuration(DURATION).start();
            } else {
                contentLayout.setAlpha(1f);
            }
        } else {
            contentLayout.setAlpha(1f);
            contentLayout.setVisibility(GONE);
        }
    }
}

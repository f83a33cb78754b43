// Stand-in for ExpandableLayoutListView (com.andexert.expandablelayout.library): a ListView whose rows
// expand their ExpandableLayout on a tap (one row at a time) and show a SwipeMenu when swiped left.
package com.andexert.expandablelayout.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.util.List;

public class ExpandableLayoutListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private boolean canExpand = true;
    private int expandedPosition = INVALID_POSITION;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private SwipeRow swipeRow;
    private SwipeRow openRow;

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        expandedPosition = INVALID_POSITION;
        openRow = null;
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (openRow != null) {
            closeMenu();
            return true;
        }
        if (canExpand) {
            ExpandableLayout layout = findExpandableLayout(view);
            if (layout != null) {
                toggle(layout, position);
            }
        }
        return super.performItemClick(view, position, id);
    }

    /** Called by a row's ExpandableLayout when its header is tapped. */
    void onHeaderClick(ExpandableLayout layout) {
        if (openRow != null) {
            closeMenu();
            return;
        }
        if (canExpand) {
            toggle(layout, getPositionForView(layout));
        }
    }

    private void toggle(ExpandableLayout layout, int position) {
        if (layout.isOpened()) {
            expandedPosition = INVALID_POSITION;
            layout.hide();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ExpandableLayout other = findExpandableLayout(getChildAt(i));
            if (other != null && other != layout) {
                other.hide();
            }
        }
        expandedPosition = position;
        layout.show();
    }

    private static ExpandableLayout findExpandableLayout(View view) {
        if (view instanceof ExpandableLayout) {
            return (ExpandableLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableLayout found = findExpandableLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /*------------------------------------------swipe menu------------------------------------------*/

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (trackSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSwiping = swiping;
        if (trackSwipe(ev) || wasSwiping) {
            if (!wasSwiping) {
                // Stops the list from treating the gesture as a tap or a scroll.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Returns true while a horizontal swipe on a row with a menu is going on. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                swipeRow = child instanceof SwipeRow && ((SwipeRow) child).hasMenu() ? (SwipeRow) child : null;
                if (openRow != null && openRow != swipeRow) {
                    closeMenu();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && swipeRow != null) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                    }
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (ev.getX() - downX < 0) {
                            openMenu(swipeRow);
                        } else {
                            closeMenu();
                        }
                    }
                    return true;
                }
                return false;
            default:
                return swiping;
        }
    }

    private void openMenu(SwipeRow row) {
        if (openRow != null && openRow != row) {
            openRow.close();
        }
        row.open();
        openRow = row;
    }

    private void closeMenu() {
        if (openRow != null) {
            openRow.close();
            openRow = null;
        }
    }

    /** A list row: the adapter's view on top of its swipe menu, which shows when the view slides left. */
    private class SwipeRow extends FrameLayout {

        private View contentView;
        private LinearLayout menuView;
        private SwipeMenu menu;
        private int position;

        SwipeRow(Context context) {
            super(context);
        }

        void setContentView(View view) {
            if (contentView == view) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(view);
        }

        boolean hasMenu() {
            return menuView != null;
        }

        void buildMenu() {
            if (menuView != null || menuCreator == null) {
                return;
            }
            menu = new SwipeMenu();
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                final int index = i;
                button.setOnClickListener(v -> {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeMenu();
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(INVISIBLE);
            // Behind the content view, at the right edge.
            addView(menuView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void open() {
            menuView.setVisibility(VISIBLE);
            contentView.setTranslationX(-menuView.getWidth());
        }

        void close() {
            if (menuView != null) {
                menuView.setVisibility(INVISIBLE);
            }
            contentView.setTranslationX(0);
        }
    }

    /** Wraps the app's adapter so that every row is a SwipeRow; data changes pass straight through. */
    private class RowAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            if (row == openRow) {
                openRow = null;
            }
            row.setContentView(adapter.getView(position, row.contentView, row));
            row.close();
            row.buildMenu();
            row.position = position;
            ExpandableLayout layout = findExpandableLayout(row.contentView);
            if (layout != null) {
                layout.setOpened(position == expandedPosition, false);
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

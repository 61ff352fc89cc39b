/*
 * Pull-to-refresh layout whose gesture is gated by an assigned view instead of its direct child.
 */
package cn.spring.swiperefreshlayout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新布局：由setViewGroup给出的视图（如WebView）决定能否下拉，
 * 只有该视图滚动到顶部时下拉才刷新。
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {
    private View viewGroup;

    public ScrollSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(View view) {
        this.viewGroup = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (viewGroup != null) {
            // Counts the view as scrolled if it can still scroll up or has a positive scrollY, so
            // a pull refreshes only at the very top.
            return viewGroup.canScrollVertically(-1) || viewGroup.getScrollY() > 0;
        }
        return super.canChildScrollUp();
    }
}

// Stand-in for SmartRefreshLayout 1.x: a vertical layout around its content that shows a header and
// calls the refresh listener on a pull-down or autoRefresh(), and a load-more listener on a pull-up
// once the content is at its end, written from the app's calls; not the vendor's code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private View header;
    private boolean refreshing;
    private boolean loadMoreEnabled;
    private boolean loadMoreSet;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    // 与原库相同：设了加载更多监听即可上拉加载，除非页面自己用 setEnableLoadMore 设过
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        if (!loadMoreSet) {
            loadMoreEnabled = true;
        }
    }

    /** 头部放在内容上方，刷新时显示。 */
    public void setRefreshHeader(View newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        header.setVisibility(GONE);
        // The header is only shown at its fixed 60dp height while refreshing and hidden otherwise,
        // whereas the library's header follows the finger during the drag.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance));
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreSet = true;
        loadMoreEnabled = enabled;
    }

    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                if (header != null) {
                    header.setVisibility(GONE);
                }
            }
        }, delayed);
    }

    public void finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        }, delayed);
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.setVisibility(VISIBLE);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        // No footer is shown while loading more, unlike the library, which shows a footer during
        // load-more.
        loadMoreListener.onLoadMore(this);
    }

    private boolean canLoadMore() {
        return loadMoreListener != null && loadMoreEnabled && !loading && !refreshing && !contentCanScrollDown();
    }

    // 内容已在顶部时向下拖、或已到底且可加载更多时向上拖，过了 touchSlop 即接管手势
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (!refreshing && ev.getY() - downY > touchSlop && !contentCanScrollUp()
                    || downY - ev.getY() > touchSlop && canLoadMore());
    }

    // 松手时下拉距离超过头部高度则开始刷新，上拉同样距离则加载更多
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return !refreshing && !contentCanScrollUp() || canLoadMore();
            case MotionEvent.ACTION_UP:
                if (ev.getY() - downY > triggerDistance) {
                    startRefresh();
                } else if (downY - ev.getY() > triggerDistance && canLoadMore()) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean contentCanScrollUp() {
        return contentCanScroll(-1);
    }

    private boolean contentCanScrollDown() {
        return contentCanScroll(1);
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Runs pull-to-refresh by changing the header's top padding: minus its full height hides it, a
 * smaller negative value shows part of it, and zero shows all of it. onTouchEvent steps through
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING while the list is at its top and
 * canRefresh is set. REFRESHING ignores further pulls until onRefreshComplete resets it.
 */
package com.selvenex.mkmoney.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenex.mkmoney.ui.utils.DateUtils;
import com.selvenex.mkmoney.ui.utils.DensityUtil;

import java.util.Date;

/**
 * 下拉刷新列表。构造时加入自己的一个头部（下拉提示），所以调用者的第一个头部在位置 1。
 * 在列表顶部下拉超过头部高度后松手即调用 onRefresh，onRefreshComplete 收起头部。
 */
public class PullToRefreshListView extends ListView {
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    /**
     * Once in this state the touch handling is skipped entirely until onRefreshComplete.
     */
    private static final int REFRESHING = 3;

    private LinearLayout headerView;
    private TextView tipsText;
    private TextView timeText;
    private int headerHeight;

    private int state = DONE;
    /**
     * False by default, so pulling does nothing until setCanRefresh(true) is called.
     */
    private boolean canRefresh;
    /**
     * True while a pull is tracked from startY, which begins only when the first row is visible.
     */
    private boolean recording;
    private float startY;
    private PullRefreshListener listener;

    public interface PullRefreshListener {
        void onRefresh();

        // 目前没有调用者需要加载更多，列表不会调用它
        void onLoadMore();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DensityUtil.dip2px(context, 10);
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, padding, 0, padding);
        tipsText = new TextView(context);
        tipsText.setText("下拉刷新");
        timeText = new TextView(context);
        timeText.setVisibility(GONE);
        content.addView(tipsText);
        content.addView(timeText);
        headerView.addView(content);
        // Measured once with unspecified size in both directions to learn its natural height
        // before it is attached.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // Pushes the content up by its own height so the header starts fully hidden.
        setHeaderTop(-headerHeight);
        // Not selectable and with no data; it occupies list position 0.
        addHeaderView(headerView, null, false);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新结束：收起头部，记下更新时间
     */
    public void onRefreshComplete(Date date) {
        state = DONE;
        // Resets even if no refresh was running; date must be non-null because getTime is called
        // on it.
        setHeaderTop(-headerHeight);
        tipsText.setText("下拉刷新");
        timeText.setText("最近更新：" + DateUtils.formatDateMinute(date.getTime()));
        timeText.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canRefresh && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag may start lower in the list; MOVE then begins recording once the list
                    // reaches its top.
                    recording = getFirstVisiblePosition() == 0;
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!recording && getFirstVisiblePosition() == 0) {
                        recording = true;
                        startY = ev.getY();
                    }
                    if (recording) {
                        // 头部跟随手指移动一半的距离
                        int offset = (int) ((ev.getY() - startY) / 2);
                        // Example: with a 60 px header, dragging 100 px gives offset 50,
                        // PULL_TO_REFRESH and top -10; dragging 130 px gives 65 ≥ 60,
                        // RELEASE_TO_REFRESH and top 5.
                        if (offset > 0) {
                            state = offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                            tipsText.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
                            setHeaderTop(offset - headerHeight);
                        } else if (state != DONE) {
                            state = DONE;
                            setHeaderTop(-headerHeight);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel is handled like release, so a pull past the threshold still refreshes if
                // the gesture is taken away.
                case MotionEvent.ACTION_CANCEL:
                    if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        // Top 0 keeps the whole header visible while refreshing.
                        setHeaderTop(0);
                        tipsText.setText("正在刷新...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (state == PULL_TO_REFRESH) {
                        state = DONE;
                        setHeaderTop(-headerHeight);
                    }
                    recording = false;
                    break;
            }
        }
        // Every event also reaches ListView, so the list scrolls normally alongside the pull.
        return super.onTouchEvent(ev);
    }

    private void setHeaderTop(int top) {
        headerView.setPadding(0, top, 0, 0);
    }
}

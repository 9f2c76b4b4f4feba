/*
 * Keeps a row of equal-width title tabs in step with a ViewPager. setViewPager builds one TextView
 * per adapter page and registers one shared page listener. Scroll callbacks move the drawn
 * underline and page selection recolours the tabs. Taps go through onTabClick, which separates
 * single from double taps by position and time.
 */
package com.selvenex.mkmoney.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenex.mkmoney.ui.utils.DensityUtil;

/**
 * ViewPager 的标题栏：每页一个等宽标签，当前页标签下画指示线。
 * 点一下标签切到该页并回调 onSingleClickItem，短时间内再点同一标签回调 onDoubleClickItem。
 * 用 addOnPageChangeListener 跟随翻页，不替换调用者自己加的翻页监听。
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#E9413A");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");
    /**
     * Two taps on the same tab less than this many milliseconds apart count as a double tap.
     */
    private static final long DOUBLE_CLICK_TIME = 400;

    private ViewPager pager;
    private OnPagerTitleItemClickListener itemClickListener;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page, as the pager
     * reports it while scrolling.
     */
    private float currentOffset;
    /**
     * -1 means no tab is waiting for a second tap.
     */
    private int lastClickPosition = -1;
    private long lastClickTime;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    /**
     * Kept as one final instance so exactly this object can be removed when another pager is set.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the visible pair, so an offset of 0.5 puts the line
            // halfway toward position + 1.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Colours change only when a page is selected, not while dragging.
            updateTabColors(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public interface OnPagerTitleItemClickListener {
        void onSingleClickItem(int position);

        void onDoubleClickItem(int position);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; clearing this flag lets the indicator be drawn.
        setWillNotDraw(false);
        indicatorHeight = DensityUtil.dip2px(context, 3);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setOnPagerTitleItemClickListener(OnPagerTitleItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 按 ViewPager 适配器的页标题建立标签；可重复调用（适配器换了时）
     */
    public void setViewPager(ViewPager pager) {
        // The listener moves only when the pager changes, so repeat calls with the same pager
        // never register it twice.
        if (this.pager != pager) {
            if (this.pager != null) {
                this.pager.removeOnPageChangeListener(pageListener);
            }
            // pager must be non-null and already have an adapter, or this method throws.
            pager.addOnPageChangeListener(pageListener);
            this.pager = pager;
        }
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Re-reads the current page so the line and colours match the pager after a rebuild.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabColors(currentPosition);
    }

    private void onTabClick(int position) {
        long now = SystemClock.uptimeMillis();
        // Example: taps on tab 2 at 1000 ms and 1300 ms make a double tap; a third tap at 1500 ms
        // is single again, because the double tap reset lastClickPosition to -1.
        boolean doubleClick = position == lastClickPosition && now - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickPosition = doubleClick ? -1 : position;
        lastClickTime = now;
        if (doubleClick) {
            if (itemClickListener != null) {
                itemClickListener.onDoubleClickItem(position);
            }
            return;
        }
        // Only a single tap changes the page; a double tap leaves the page where the first tap put
        // it.
        pager.setCurrentItem(position);
        if (itemClickListener != null) {
            itemClickListener.onSingleClickItem(position);
        }
    }

    private void updateTabColors(int selected) {
        // The cast holds because setViewPager adds only TextViews as children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw until setViewPager has added tabs.
        if (getChildCount() == 0) {
            return;
        }
        // 指示线在当前标签下方，翻页时向下一标签平移
        View tab = getChildAt(Math.min(currentPosition, getChildCount() - 1));
        // Example: tabs 200 px wide at position 1 with offset 0.25 give left = 200 + 50 = 250;
        // Math.min above keeps the index inside the tab count.
        float left = tab.getLeft() + currentOffset * tab.getWidth();
        // Drawn along the bottom edge, indicatorHeight (3 dp) tall and one tab wide.
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}

/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no registry
 * serves: a small working replacement with the members the app calls. The menu view lies behind the
 * content; toggle() shows it (the content moves right by the width minus the behind offset) or hides
 * it. Shadow, fade, mode and touch settings are only stored; nothing is animated or dragged.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** Draws on the menu's canvas; percentOpen is 1 when the menu is shown, 0 when hidden. */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    /** Told each time the menu moves (opens or closes). */
    public interface OnScollListener {
        void onScoll();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private boolean menuShowing;
    private int behindOffset;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int shadowDrawableRes;
    private boolean fadeEnabled;
    private float fadeDegree;
    private CanvasTransformer transformer;
    private OnScollListener scollListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                if (transformer != null) {
                    int count = canvas.save();
                    transformer.transformCanvas(canvas, menuShowing ? 1f : 0f);
                    super.dispatchDraw(canvas);
                    canvas.restoreToCount(count);
                } else {
                    super.dispatchDraw(canvas);
                }
            }
        };
        above = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind);
        addView(above);
    }

    /** The view in front (the activity's content). */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu view, lying behind the content. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowDrawable(int resId) {
        shadowDrawableRes = resId;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnScollListener(OnScollListener listener) {
        scollListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Shows the menu if it is hidden, hides it if it is shown. */
    public void toggle() {
        menuShowing = !menuShowing;
        applyPosition();
        if (scollListener != null) {
            scollListener.onScoll();
        }
    }

    private int behindWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void applyPosition() {
        behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
        above.setTranslationX(menuShowing ? behindWidth() : 0);
        behind.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        above.layout(0, 0, width, height);
        behind.layout(0, 0, Math.max(0, width - behindOffset), height);
        above.setTranslationX(menuShowing ? Math.max(0, width - behindOffset) : 0);
    }
}

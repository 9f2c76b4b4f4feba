/*
 * Puts a view into a window of its own for a set time. makeText builds that view from
 * R.layout.toast, with a close button, placed near the bottom. show posts handleShow to the main
 * handler and schedules handleHide. handleShow copies gravity, offsets and margins into
 * layoutParams and adds the view to the WindowManager. currentView records which view is in the
 * window, so a second show of the same view does not add it again, and extra hides do nothing.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;

/**
 * A toast drawn as its own window through WindowManager. Show and hide run on
 * CustomApplication.mainHandler. getInstance shares one instance, while makeText creates independent
 * ones.
 */
public class CustomToast {
    /**
     * Both constants are in milliseconds, as show passes duration straight to postDelayed;
     * makeText takes seconds and multiplies by 1000.
     */
    public static final int DURATION_SHORT = 2000;
    public static final int DURATION_LONG = 3000;
    /**
     * The default is 2000 ms; a value of 0 or less schedules no automatic hide.
     */
    private int duration = DURATION_SHORT;
    private View view;
    /**
     * 水平方向外边距（屏幕坐标系中）
     */
    private float horizontalMargin;
    /**
     * 垂直方向外边距（屏幕坐标系中）
     */
    private float verticalMargin;
    /**
     * 重力位置
     */
    private int gravity = Gravity.CENTER;
    /**
     * 水平方向偏移量
     */
    private int xOffset;
    /**
     * 垂直方向偏移量
     */
    private int yOffset;
    /**
     * 提示内容视图
     */
    private View currentView;
    /**
     * Toast视图参数
     */
    private final LayoutParams layoutParams = new LayoutParams();
    /**
     * 视图管理器
     */
    private WindowManager windowManager;

    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 单例的Toast
     */
    private static CustomToast instance;

    /**
     * 显示Toast
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            handleShow();
        }
    };

    /**
     * 隐藏Toast
     */
    private final Runnable hideRunnable = new Runnable() {
        // Posted by show after the delay and by cancel; it may run when nothing is shown, which
        // handleHide allows.
        @Override
        public void run() {
            handleHide();
        }
    };

    /**
     * 异步处理器
     */
    private final Handler handler = CustomApplication.mainHandler;

    /**
     * Each instance gets its own layoutParams and WindowManager reference, while every instance
     * posts to the same CustomApplication.mainHandler.
     */
    public CustomToast(Context context) {
        this.context = context;
        initParams(context);
    }

    /**
     * 获取单例对象
     *
     * @param context
     * @return
     */
    public static CustomToast getInstance(Context context) {
        // Locking on the class lets concurrent first calls create only one instance; later calls
        // ignore their context and keep the first one's.
        synchronized (CustomToast.class) {
            if (instance == null) {
                instance = new CustomToast(context);
            }
            return instance;
        }
    }

    /**
     * 设置Toast视图
     *
     * @param view
     */
    public void setView(View view) {
        // Takes effect on the next show; if another view is on screen at that point, handleShow
        // removes it before adding this one.
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * 设置显示时长
     *
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * 设置外边距
     *
     * @param horizontalMargin
     * @param verticalMargin
     */
    public void setMargin(float horizontalMargin, float verticalMargin) {
        // The margins reach layoutParams only when handleShow attaches a new view, so changing
        // them while the same view is on screen shows nothing until it has been hidden.
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getVerticalMargin() {
        return verticalMargin;
    }

    /**
     * 设置重力及偏移量
     *
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        // Like the margins, gravity and offsets are applied only when a different view is next
        // attached.
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    /**
     * 显示Toast
     */
    public void show() {
        // Show is always posted, after dropping an earlier show's pending hide. Hide is posted
        // after duration ms only when duration > 0, so 0 keeps the toast until cancel or the
        // close button.
        LogUtils.logDebugTag("show", "0");
        handler.removeCallbacks(hideRunnable);
        handler.post(showRunnable);
        if (duration > 0) {
            LogUtils.logDebugTag("show", "1" + duration);
            handler.postDelayed(hideRunnable, duration);
        }
    }

    /**
     * 隐藏Toast
     */
    public void cancel() {
        // The delayed hide from show is not removed here. When it runs later with nothing shown it
        // does nothing, and the next show removes it first.
        handler.post(hideRunnable);
    }

    /**
     * 创建带关闭按钮的Toast，duration 单位为秒
     */
    public static CustomToast makeText(Context context, CharSequence text, int duration) {

        // Each call builds a new instance rather than using getInstance, so toasts from two
        // makeText calls can be on screen at the same time.
        final CustomToast result = new CustomToast(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.toast, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        // The click runs on the main thread, so hiding directly is fine; the hide still queued
        // from show then finds currentView null.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.handleHide();
            }
        });

        tv.setText(text);
        result.view = view;
        // Seconds become milliseconds: a duration of 3 gives 3000 ms, and 0 keeps the toast up
        // until it is closed or cancelled.
        result.duration = duration * 1000;
        // With BOTTOM gravity, y lifts the window 65dp above the bottom edge, converted to pixels
        // for the device density.
        result.setGravity(Gravity.BOTTOM, 0, ScreenUtil.dpToPx(context, 65.0F));
        return result;
    }


    private void initParams(Context context) {

        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the window beneath, and
        // FLAG_KEEP_SCREEN_ON keeps the display on while the toast is attached.
        layoutParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE;

        // TRANSLUCENT lets transparent pixels of the layout show what lies beneath.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // A system-level window type, so the window is not tied to any activity's window token.
        layoutParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        layoutParams.setTitle("Toast");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private void handleShow() {
        LogUtils.logDebugTag("handleShow", "0");
        // Compares references: showing the view that is already attached only reschedules the hide
        // and does not lay the window out again.
        if (currentView != view) {
            // Detaches any earlier view of this toast, so at most one of its views is in the
            // window at a time.
            handleHide();
            LogUtils.logDebugTag("handleShow", "1");
            currentView = view;
            int gravity = this.gravity;

            layoutParams.gravity = gravity;
            // Weight 1 lets the window stretch along an axis whose gravity is FILL.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                layoutParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                layoutParams.verticalWeight = 1.0f;
            }
            // Offsets count from the gravity edge; with BOTTOM, y is the distance up from the
            // bottom.
            layoutParams.x = xOffset;
            layoutParams.y = yOffset;
            layoutParams.verticalMargin = verticalMargin;
            layoutParams.horizontalMargin = horizontalMargin;
            // 若已经存在则移除
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            windowManager.addView(currentView, layoutParams);
        }
    }

    /**
     * 移除Toast视图
     */
    private void handleHide() {
        LogUtils.logDebugTag("handlerHide", "0");
        // The null check makes repeated hides from the delayed runnable, cancel and the close
        // button harmless.
        if (currentView != null) {
            // A view with no parent is not in the window, so it is only forgotten, not removed.
            if (currentView.getParent() != null) {
                LogUtils.logDebugTag("handlerHide", "1");
                windowManager.removeView(currentView);
            }
            currentView = null;
        }

    }

}

/*
 * Shows a full-screen window overlay that lists device, build, user and signing-certificate
 * details. The lazily created singleton inflates the layout and sets the window parameters once,
 * in its constructor. show() refreshes the text using the context it is given, and adds the view
 * to the WindowManager only when the view is not already attached. The overlay is removed by the
 * close button, the back key, or a touch outside the info text.
 */
package com.selvenex.mkmoney.common.testutils;

import android.content.Context;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.utils.AppUtils;
import com.selvenex.mkmoney.ui.utils.LogUtils;

/**
 * description: 打开秘密界面
 */
public class SecretCodeOverlay {

    /**
     * This is the application context, so initViews can run inside the constructor before any
     * show() call supplies another context.
     */
    private Context context = CustomApplication.appContext;
    private static SecretCodeOverlay instance;
    /** 窗口管理器 */
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private View rootView;
    private TextView infoText;
	private TextView warnText;
	private ImageView closeButton;

    private SecretCodeOverlay() {
    	initViews();
    }
    
    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both passed the first check from each building an instance.
     */
    public static SecretCodeOverlay getInstance() {
    	if (instance == null) {
    		synchronized (SecretCodeOverlay.class) {
				if (instance == null) {
					instance = new SecretCodeOverlay();
				}
			}
    	}
    	return instance;
    }
    /** 初始化按钮 */
    private void initViews() {
    	// The WindowManager comes from the application context and is kept for every later show,
    	// even after show() replaces the context field.
    	windowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
		layoutParams = new LayoutParams();
		// Below API 19 the window uses TYPE_SYSTEM_ALERT, and from 19 on it uses TYPE_TOAST. Both
		// are system window types, so the overlay is not tied to an activity's window.
		if (Build.VERSION.SDK_INT < 19)
			layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		else
			layoutParams.type = LayoutParams.TYPE_TOAST;
		
		// FLAG_NOT_FOCUSABLE is not set, so the window can take key focus, which the back-key
		// listener depends on.
		layoutParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		// A full-screen size makes every touch land on rootView, so the touch listener can tell
		// taps outside the text apart from taps inside it.
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER;// 这里决定了dialog显示的效果，详细可以查看Gravity
		rootView = LayoutInflater.from(context).inflate(context.getResources()
				.getLayout(R.layout.activity_user_info_code), null);
        infoText = (TextView)rootView.findViewById(R.id.tv);
        warnText = (TextView)rootView.findViewById(R.id.tv_warm);
        closeButton = (ImageView)rootView.findViewById(R.id.img_close);
        bindListeners(windowManager);
        closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (windowManager != null)
					windowManager.removeView(rootView);
					
			}
		});
    }
    
    public void show(Context context) {
    	LogUtils.logDebug("showSecretCode");
    	// The new context is used by fillDeviceInfo for this call and for later ones.
    	this.context = context;
		fillDeviceInfo();
		// WindowManager.addView throws if the view is already added, so a repeated show() only
		// refreshes the text of the visible overlay.
		if (rootView.getParent() == null) {
			windowManager.addView(rootView, layoutParams);
		}
    }

    /**
     * Builds one "label: value" line per item. For example, a width of 1080 and a height of 1920
     * give "分辨率: 1080*1920".
     */
    private void fillDeviceInfo() {
		TUserInfo userInfo = UserInfoProvider.getUserInfo(context);
		StringBuilder sb = new StringBuilder();
		sb.append("设备名称: ").append(userInfo.getMd()).append("\n");
		sb.append("渠道号: ").append(userInfo.getCp()).append("\n");
		sb.append("================================\n");
		sb.append("版本号（内部）: ").append(userInfo.getVs()).append("\n");
		sb.append("版本名: ").append(AppUtils.getVersionName(context)).append("\n");
		sb.append("VersionCode: ").append(AppUtils.getVersionCode(context)).append("\n");
		sb.append("环境: ").append(AppConstants.serverBaseUrl).append("\n");
		sb.append("UID: ").append(userInfo.getUid()).append("\n");
        sb.append("IMEI: ").append(userInfo.getIm()).append("\n");
        sb.append("IMSI: ").append(userInfo.getIs()).append("\n");
        sb.append("分辨率: ").append(userInfo.getDw()).append("*").append(userInfo.getDh()).append("\n");
        sb.append("系统版本: ").append(userInfo.getOn()).append("(").append(userInfo.getOv()).append(")").append("\n");
		// The signature lines are added only when a signature is found. The last line has no
		// trailing newline.
		Signature sig = AppUtils.getPackageSignature(context, context.getPackageName());
		if (sig != null) {
			String sigDn = AppUtils.getCertificateCn(sig.toByteArray());
			sb.append("签名hashcode:").append(sig.hashCode()).append("\n");
			sb.append("SubjectDN:").append(sigDn);
		}
        infoText.setText(sb.toString());
	}
    
  //设置触碰时 处理的操作
  	private void bindListeners(final WindowManager windowManager) {

  		rootView.setOnKeyListener(new View.OnKeyListener() {

  			@Override
  			public boolean onKey(View v, int keyCode, KeyEvent event) {

  				boolean ret = false;
  				// Only the back key is consumed. Every other key returns false and is passed on.
  				switch (keyCode) {

  				case KeyEvent.KEYCODE_BACK:
  					windowManager.removeView(rootView);
  					ret = true;
  					break;
  				}
  				return ret;
  			}

  		});
  		rootView.setOnTouchListener(new View.OnTouchListener() {
  			@Override
  			public boolean onTouch(View v, MotionEvent event) {

  				// Raw coordinates are screen-based, like those from getGlobalVisibleRect, so both
  				// are compared in the same frame. With the text visible in (100,400)-(980,1500), a
  				// touch at (50,200) falls outside and closes the overlay.
  				final int x = (int) event.getRawX();
  				final int y = (int) event.getRawY();
  				
  				// 获取dialog控件
  				Rect rect = new Rect();
  				infoText.getGlobalVisibleRect(rect);
  				// 如果触碰的点不在dallog区域，则退出dialog
  				if (!rect.contains(x, y)) {
  					windowManager.removeView(rootView);
  				}
  				return false;
  			}
  		});
  	}
}

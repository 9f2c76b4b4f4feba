package com.selvenex.mkmoney.ui.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.utils.DensityUtil;
import com.selvenex.mkmoney.ui.utils.LogUtils;

/**
 * 关于我们：应用图标、名称和版本号（界面在代码中建立）
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    @Override
    public void initContent() {
        int padding = DensityUtil.dip2px(this, 10);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(this);
        icon.setImageResource(R.mipmap.ic_launcher);
        layout.addView(icon);

        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(20);
        name.setTextColor(Color.BLACK);
        name.setPadding(0, padding, 0, 0);
        layout.addView(name);

        TextView version = new TextView(this);
        version.setText("版本 " + getVersionName());
        version.setPadding(0, padding, 0, 0);
        layout.addView(version);

        setContentView(layout);
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logThrowable(e);
            return "";
        }
    }
}

/*
 * Shows the About screen. It binds views with ButterKnife, sets the title text and fills the
 * version line from the installed package's versionName; the back icon closes the screen.
 */
package com.selvenex.mkmoney.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.utils.LogUtils;

/**
 * 关于我们：应用图标、名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.about_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // Must follow setContentView, because the bound views are looked up in the layout just
        // set; initTitle and initContent rely on those fields being filled.
        ButterKnife.bind(this);
        initTitle();
        initContent();
    }

    private void initTitle() {
        tvCenter.setText("关于我们");
        tvCenter.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_back)
    public void setIvBack() {
        finish();
    }

    @Override
    public void initContent() {
        tvVersion.setText("版本 " + getVersionName());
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

/*
 * Collects feedback text, a phone number and a QQ number and submits them through
 * NetRequests.sendFeedback. A progress dialog covers the request, and an empty message is rejected
 * before anything is sent. A successful reply closes the screen with a confirmation toast. A
 * failed one shows the no-network message and keeps the form for another try.
 */
package com.selvenex.mkmoney.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

public class QuestionActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.qs_btn)
    Button qsTv;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.qs_content)
    EditText qsContent;
    @BindView(R.id.qs_phone)
    EditText qsPhone;
    @BindView(R.id.qs_qq)
    EditText qsQq;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    /**
     * A new dialog is created on each submit tap; it is kept in a field so the reply handlers can
     * dismiss it.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity);
        ButterKnife.bind(this);
        initTitle();
    }

    @Override
    public void initContent() {

    }

    private void initTitle() {
        tvCenter.setText("意见反馈");
        tvCenter.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_back)
    public void setIvBack() {
        finish();
    }

    @OnClick(R.id.qs_btn)
    public void setQsTv() {
        // The dialog is shown before the content is checked, so the empty-content branch has to
        // dismiss it again.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // 意见反馈接口
        String content = qsContent.getText().toString().trim();
        String st_phone = qsPhone.getText().toString().trim();
        String st_qq = qsQq.getText().toString().trim();
        // Content is checked after trimming, so whitespace alone counts as empty. Phone and QQ are
        // sent as entered, even when they are empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("内容不能为空");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            NetRequests.sendFeedback(CustomApplication.appContext, content, st_phone, st_qq, new NetClient.ResponseListener() {
                @Override
                public void onSuccess(int requestCode, ResponseMarker responseMarker) {
                    ToastUtils.showToast("提交成功");
                    // The screen is finished first and the dialog dismissed right after, within
                    // the same callback.
                    finish();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onError(int requestCode, VolleyError error) {
                    // The form text stays in place, so another tap sends it again.
                    ToastUtils.showToast(getString(R.string.no_network));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }
}

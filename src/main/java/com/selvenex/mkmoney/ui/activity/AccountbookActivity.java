/*
 * Shows the user's earnings screen: total earned, amount already exchanged and current balance,
 * fetched from the server each time the screen resumes. onCreate builds the views and raises a
 * blocking progress dialog. onResume shows the dialog again if needed and starts loadUserAccount,
 * and both response callbacks fill the three text views and take the dialog down. Fetched figures
 * are written into the shared UserAccount from UserInfoProvider before display, so a failed
 * request still shows the values last stored there. Clicks on the total icon, the exchange link
 * and the back arrow all go through onClick.
 */
package com.selvenex.mkmoney.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.userinfo.UserAccount;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import org.mirevo.net.NetClient.ResponseListener;
import org.mirevo.net.resp.ResponseMarker;

public class AccountbookActivity extends BaseActivity implements View.OnClickListener {


    private TextView moneyText;
    private TextView exchangedText;
    private TextView balanceText;
    /**
     * Separate from BaseActivity's private dialog, so showProgress and hideProgress there have no
     * effect on this one.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountbook);
        // The dialog cannot be cancelled, so the screen stays blocked until the balance request
        // finishes. Both the success and the error callback dismiss it, and so does onDestroy.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
        View title = findViewById(R.id.top);
        ImageView ic_back = (ImageView) title.findViewById(R.id.iv_back);
        TextView tv_centle = (TextView) title.findViewById(R.id.tv_center);
        View iv = findViewById(R.id.iv1);
        iv.setOnClickListener(this);

        // The shared title bar is reused here: its centre text is filled in and made visible, and
        // its back arrow finishes the screen through onClick.
        tv_centle.setText("立即提现");
        tv_centle.setVisibility(View.VISIBLE);
        ic_back.setOnClickListener(this);

        moneyText = (TextView) findViewById(R.id.tv1);
        exchangedText = (TextView) findViewById(R.id.tv2);
        balanceText = (TextView) findViewById(R.id.tv3);
        TextView view = (TextView) findViewById(R.id.tv4);
        TextView zfb = (TextView) findViewById(R.id.tv5);
        zfb.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onCreate has already shown the dialog, so this check only shows it again
        // when the user comes back from another screen. The reload then runs on every resume, so
        // figures changed by an exchange appear on return.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        loadUserAccount();
    }

    @Override
    protected void onDestroy() {
        // A request still pending when the screen goes must not leave the dialog's window behind.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void initContent() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv1:
                // Each navigation click is recorded with StatReporter before the next screen
                // opens.
                StatReporter.getInstance().reportAction(null, "1401", null);
                openActivity(TotalActivity.class);
                break;
            case R.id.tv5:

                // One tap on the exchange link reports two separate action codes.
                StatReporter.getInstance().reportAction(null, "1202", null);
                StatReporter.getInstance().reportAction(null, "1402", null);
                openActivity(ZfbExchangeActivity.class);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * BaseActivity overrides startActivity to apply the same anim_in and anim_out pair, so the
     * transition is set here with identical values.
     */
    private void openActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    private void loadUserAccount() {
        NetRequests.requestUserMoneyInfo(CustomApplication.appContext, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                TGetUserMoneyInfoResp res = (TGetUserMoneyInfoResp) response;
                // The response is copied into the process-wide UserAccount first, and the text
                // views are then read back from it, so other screens that read UserInfoProvider
                // see the same figures.
                UserInfoProvider.getUserAccount().setEarnedTotal(res.getEarnedTotal());
                UserInfoProvider.getUserAccount().setWithdrawed(res.getWithdrawed());
                UserInfoProvider.getUserAccount().setMoney(res.getMoney());
                UserInfoProvider.getUserAccount().setMissed(res.getMissed());
                UserInfoProvider.getUserAccount().setAwait(res.getAwait());
                UserAccount userAccount = UserInfoProvider.getUserAccount();
                moneyText.setText(String.format("￥%s", userAccount.getEarnedTotal()));
                exchangedText.setText(String.format("已兑换:\n￥%s", userAccount.getWithdrawed()));
                balanceText.setText(String.format("我的余额:\n￥%s", userAccount.getMoney()));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // On failure nothing in UserAccount is changed, and the views show whatever values
                // it already held.
                ToastUtils.showToast(getString(R.string.no_network));
                UserAccount userAccount = UserInfoProvider.getUserAccount();
                moneyText.setText(String.format("￥%s", userAccount.getEarnedTotal()));
                exchangedText.setText(String.format("已兑换:\n￥%s", userAccount.getWithdrawed()));
                balanceText.setText(String.format("我的余额:\n￥%s", userAccount.getMoney()));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}

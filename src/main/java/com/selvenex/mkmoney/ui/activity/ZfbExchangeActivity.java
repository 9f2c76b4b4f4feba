/*
 * Lets a user request a cash withdrawal to a payment account from their in-app balance. onCreate
 * binds the layout with ButterKnife and copies the stored phone number, withdrawn total and
 * balance from UserInfoProvider into the form and fields. It also wires four amount buttons, each
 * of which sets selectedAmount only when the balance covers that amount. The submit button checks
 * the text fields, the chosen amount and the ID length before submitWithdraw sends a
 * TWithdrawMoneyReq through NetRequests. The response callbacks close the progress dialog, and on
 * success they lower the local balance and close the screen.
 */
package com.selvenex.mkmoney.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.bean.reqbean.TWithdrawMoneyReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TWithdrawMoneyResp;
import com.selvenex.mkmoney.ui.utils.NumberUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import org.mirevo.net.NetClient.ResponseListener;
import org.mirevo.net.resp.ResponseMarker;

public class ZfbExchangeActivity extends BaseActivity{
    @BindView(R.id.tv_center)
    TextView tvCenter;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.tv_aa)
    TextView tvAa;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.rel)
    RelativeLayout rel;
    @BindView(R.id.edit2)
    EditText edit2;
    @BindView(R.id.rel2)
    RelativeLayout rel2;
    @BindView(R.id.edit3)
    EditText edit3;
    @BindView(R.id.rel3)
    RelativeLayout rel3;
    @BindView(R.id.edit4)
    EditText edit4;
    @BindView(R.id.rel4)
    RelativeLayout rel4;
    @BindView(R.id.edit5)
    EditText edit5;
    @BindView(R.id.rel5)
    RelativeLayout rel5;
    @BindView(R.id.lin)
    LinearLayout lin;
    @BindView(R.id.tv_dh)
    TextView tvDh;
    @BindView(R.id.tv_qq_ms)
    TextView tvQqMs;
    @BindView(R.id.tv_qq2)
    TextView tvQq2;

    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_a)
    TextView tvA;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_top)
    TextView tvTop;

    @BindView(R.id.tv_sfz)
    TextView tvSfz;

    /**
     * Snapshot taken once in onCreate; any positive value makes the 10 option refuse every tap.
     */
    private double withdrawnAmount;//已经提现的金额
    /**
     * Read once in onCreate and lowered only locally after a successful request; every amount
     * button and the submit check compare against this copy, not a fresh value.
     */
    private double balance;//用户的的金额

    /**
     * Created anew by each submitWithdraw and dismissed from either callback; null until the first
     * submit.
     */
    private CustomProgressDialog progressDialog;
    private int defaultAmount = 10;
    /**
     * Zero means no amount picked yet, which the submit handler rejects. A refused tap leaves the
     * previous choice in place, so this always holds the last accepted option.
     */
    private int selectedAmount = 0;//提现的金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zfb_exchange);
        // Must run before any field use below, since every @BindView field is null until bound.
        ButterKnife.bind(this);

        // Prefills the phone field only when a stored phone exists; otherwise the field keeps its
        // layout content.
        if (UserInfoProvider.getUserAccount().getPhone()!=null){
            edit4.setText(UserInfoProvider.getUserAccount().getPhone());
        }
        withdrawnAmount = UserInfoProvider.getUserAccount().getWithdrawed();
        balance = UserInfoProvider.getUserAccount().getMoney();

        // Restricts ID entry to the characters listed in the login_only_can_input string resource
        // and reports a password text variation as the input type.
        edit3.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            @Override
            final protected char[] getAcceptedChars() {
                return getString(R.string.login_only_can_input).toCharArray();
            }
        });
        tvCenter.setText("支付宝充值");
        tvCenter.setVisibility(View.VISIBLE);
        // Must follow the balance read above, or the label would show the default 0.0.
        showAvailableBalance();//显示可提现余额

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 10 option is refused whenever anything has been withdrawn, whatever the
                // balance. For example, withdrawnAmount 0 and balance 12 select it, while
                // withdrawnAmount 10 never does.
                if (withdrawnAmount > 0.0f ) {
                    ToastUtils.showToast("您已经提现过10元请体现大于10元的金额");
                } else {
                    if (balance < 10){
                        ToastUtils.showToast("余额不足");
                    } else{
                        // The first argument is the highlighted button and the other three are
                        // reset, so each handler passes itself first.
                        highlightPriceOption(tv1, tv4, tv2, tv3);
                        selectedAmount = 10;
                    }
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option compares the balance against its own amount: with balance 40, the 10
                // and 30 options select, while 50 and 100 only show the toast.
                if (balance < 30){
                    ToastUtils.showToast("余额不足");
                } else{
                    highlightPriceOption(tv2, tv1, tv4, tv3);
                    selectedAmount = 30;
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balance < 50){
                    ToastUtils.showToast("余额不足");
                } else{
                    highlightPriceOption(tv3, tv1, tv2, tv4);
                    selectedAmount = 50;
                }
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balance < 100){
                    ToastUtils.showToast("余额不足");
                } else{
                    highlightPriceOption(tv4, tv1, tv2, tv3);
                    selectedAmount = 100;
                }
            }
        });
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before any validation, so attempts that later fail the checks are
                // counted too.
                StatReporter.getInstance().reportAction(null, "1404",null);
                String account = edit.getText().toString().trim();
                String name = edit2.getText().toString().trim();
                String idCard = edit3.getText().toString().trim();//身份证验证；
                String phone = edit4.getText().toString().trim();
                String qq = edit5.getText().toString().trim();
                // Fields are checked in form order and only the first empty one is reported;
                // because of trim, whitespace-only input counts as empty.
                if (account == null || account.equals("")) {
                    ToastUtils.showToast("请输入支付宝账号");
                }else if (name == null || name.equals("")) {
                    ToastUtils.showToast("请输入认证姓名");
                }else   if (idCard == null || idCard.equals("")) {
                    ToastUtils.showToast("输入身份证号");
                }else   if (phone == null || phone.equals("")) {
                    ToastUtils.showToast("输入电话号");
                }
                else   if (qq == null || qq.equals("")) {
                    ToastUtils.showToast("输入QQ号");
                }else {
                    if (selectedAmount == 0) {
                        ToastUtils.showToast("请选择提现金额");
                    } else if (balance < selectedAmount) {
                    } else {
                        // Only the length is checked: any 18 accepted characters pass, while 17 or
                        // 19 are refused.
                        if (idCard.length()!=18){
                            ToastUtils.showToast("身份证号输入错误");
                        }else {
                            submitWithdraw(selectedAmount,account,name,idCard,phone,qq);
                        }
                    }
                }
            }
        });
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1405",null);
                startActivity(new Intent(ZfbExchangeActivity.this,ExchangeRecordActivity.class));
            }
        });
    }

    @Override
    public void initContent() {

    }

    /**
     * The request carries money, while the success callback subtracts the selectedAmount field;
     * the two agree because the only caller passes selectedAmount. The dialog is not cancelable,
     * so the screen stays blocked until a callback dismisses it.
     */
    private void submitWithdraw(int money, final String account, final String name, String idCard, String phone, String qq) {
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final TWithdrawMoneyReq tWithdrawMoneyReq = new TWithdrawMoneyReq();
        final TUserInfo tUserInfo = UserInfoProvider.getUserInfo(this);
        tWithdrawMoneyReq.setPhone(phone);
        tWithdrawMoneyReq.setName(name);
        tWithdrawMoneyReq.setIdCard(idCard);
        // Attaches the current user's info from UserInfoProvider alongside the form values.
        tWithdrawMoneyReq.setUserInfo(tUserInfo);
        tWithdrawMoneyReq.setAccount(account);
        tWithdrawMoneyReq.setMoney(money);
        tWithdrawMoneyReq.setWithdrawType(4);
        tWithdrawMoneyReq.setOtherInfo("");
        tWithdrawMoneyReq.setQq(qq);
        NetRequests.requestWithdraw(tWithdrawMoneyReq, this, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                final TWithdrawMoneyResp tWithdrawMoneyResp = (TWithdrawMoneyResp) response;
                // Dismissed first in both callbacks, so every response path unblocks the screen
                // before any outcome is handled.
                if (progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // A reason of -1 gets the insufficient-balance toast. The local balance is left as
                // is and the screen stays open for another try.
                if (tWithdrawMoneyResp.getReason()==-1){
                    ToastUtils.showToast("余额不足");
                    return;
                }
                // Subtracts the chosen amount from the local copy, for example 35.5 - 30 = 5.5,
                // and passes the result through NumberUtils.round2 before the label is refreshed.
                balance -= selectedAmount;
                balance = NumberUtils.round2(balance);
                tvAa.setText(String.format("可提现余额:￥%s", balance));

                // The screen closes on success, and the confirmation toast is raised after finish
                // has been requested.
                finish();
                ToastUtils.showToast("提现状态: 申请成功,请等待到账");
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                if (progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Any VolleyError lands here; balance and selection are left untouched so the user
                // can resubmit.
                ToastUtils.showToast("提现状态: 申请失败,请检查网络连接");
            }
        });
    }


    /**
     * 高亮显示用户选中的价格，其他的价格恢复正常
     */

    private void highlightPriceOption(TextView textView1,  TextView textView2, TextView textView3, TextView textView4) {
        // The first view gets the selected text color and drawable; the other three get the shared
        // unselected color and drawable.
        textView1.setTextColor(0xfff22f23);
        textView1.setBackgroundResource(R.drawable.btn_price_selected);
        textView2.setTextColor(0xffcccccc);
        textView2.setBackgroundResource(R.drawable.btn_price_select);
        textView3.setTextColor(0xffcccccc);
        textView3.setBackgroundResource(R.drawable.btn_price_select);
        textView4.setTextColor(0xffcccccc);
        textView4.setBackgroundResource(R.drawable.btn_price_select);
    }

    /**
     * Formats the balance with %s, so a double such as 12.0 prints as 12.0, not 12.00.
     */
    private void showAvailableBalance()
    {
        tvAa.setText(String.format("可提现余额:￥%s", balance));
    }
}

/*
 * Shows a user-information form whose button claims a cash reward, then sends the answers to the
 * server. Three text fields and four dialog choices each keep a 0/1 flag, and every change calls
 * updateSubmitButton, which switches the button to its active look only when the seven flags sum
 * to 7. Pressing the button checks the phone length and that no field is empty. It then posts the
 * details through NetRequests, and on success clears the stored reward amount and moves to
 * WebViewActivity. The skip link goes straight to WebViewActivity without sending anything.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.utils.DateUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;

public class RedPacketActivity extends BaseActivity {

    /**
     * Overrides BaseActivity's hook with nothing; all setup for this screen lives in onCreate.
     */
    @Override
    public void initContent() {
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_last_time)
    TextView tvLastTime;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.ll_head_image)
    LinearLayout llHeadImage;
    @BindView(R.id.red_nc)
    EditText redNc;
    @BindView(R.id.red_name)
    EditText redName;
    @BindView(R.id.red_sex)
    LinearLayout redSex;
    @BindView(R.id.red_tv_sex)
    TextView redTvSex;
    @BindView(R.id.red_phone)
    EditText redPhone;
    @BindView(R.id.red_sr)
    LinearLayout redSr;
    @BindView(R.id.red_tv_sr)
    TextView redTvSr;
    @BindView(R.id.red_zy)
    LinearLayout redZy;
    @BindView(R.id.red_tv_zy)
    TextView redTvZy;
    @BindView(R.id.red_num)
    LinearLayout redNum;
    @BindView(R.id.red_tv_num)
    TextView redTvNum;
    @BindView(R.id.red_tv)
    TextView redTv;
    /**
     * Created on the first submit and reused afterwards; every outcome of a submit dismisses it.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Each Filled field holds only FLAG_UNSET or FLAG_SET so updateSubmitButton can add them up;
     * keeping them at 0 or 1 is what makes a total of 7 mean all seven fields are present.
     */
    private int nicknameFilled = 0;
    private int nameFilled = 0;
    private int phoneFilled = 0;
    private int sexFilled = 0;
    private int birthdayFilled = 0;
    private int jobFilled = 0;
    private int friendNumFilled = 0;
    /**
     * 1-based position of the chosen friend-count range, sent unchanged by the submit request; it
     * stays 0 until a range is picked.
     */
    private int friendNumIndex;
    private static final int FLAG_UNSET = 0;
    private static final int FLAG_SET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_center_activity);
        ButterKnife.bind(this);
        // Reports this screen's action code to StatReporter as the screen is created.
        StatReporter.getInstance().reportAction(null, "1005", null);
        llHeadImage.setVisibility(View.GONE);
        // The button starts with the disabled background; updateSubmitButton swaps between that
        // and the active selector as the flags change.
        redTv.setClickable(false);
        redTv.setBackgroundResource(R.drawable.btn_big_disable);
        tvLastTime.setVisibility(View.GONE);
        tvRight.setText("跳过");
        // Skip reports its own action code and opens WebViewActivity without sending any form
        // data; finish() keeps this form off the back stack.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1007", null);
                startActivity(new Intent(RedPacketActivity.this, WebViewActivity.class));
                finish();
            }
        });
        tvRight.setVisibility(View.VISIBLE);
        tvCenter.setText("用户信息");
        tvCenter.setVisibility(View.VISIBLE);
        // The back arrow is hidden and onBackPressed is empty, which leaves skip and a successful
        // submit as the ways this class offers to leave the screen.
        ivBack.setVisibility(View.INVISIBLE);

        redNc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text sets the flag, including spaces alone; the submit handler
                // trims later, so a spaces-only nickname lights the button but fails the emptiness
                // check.
                if (s.toString().length() > 0) {
                    nicknameFilled = FLAG_SET;
                } else {
                    nicknameFilled = FLAG_UNSET;
                }
                updateSubmitButton();
            }
        });
        redName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the nickname: the untrimmed length decides the flag.
                if (s.toString().length() > 0) {
                    nameFilled = FLAG_SET;
                } else {
                    nameFilled = FLAG_UNSET;
                }
                updateSubmitButton();
            }
        });
        redPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only presence is tracked here; the 11-character check happens when the button is
                // pressed.
                if (s.toString().length() > 0) {
                    phoneFilled = FLAG_SET;
                } else {
                    phoneFilled = FLAG_UNSET;
                }
                updateSubmitButton();
            }
        });


        // The label shows the reward amount stored on the account; for example, a stored value of
        // 5 gives 领取5元红包.
        redTv.setText(String.format("领取%s元红包", UserInfoProvider.getUserAccount().getRewardUploadInfo()));
        redSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RedPacketActivity.this);
                builder.setTitle("请选择您的性别:");
                final String[] items = {"男", "女"};
                // -1 preselects no item; picking an item does not close the dialog, and the
                // positive button with a null listener simply dismisses it.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every item is non-empty text, so a pick here always sets the flag.
                        redTvSex.setText(items[which]);
                        if (redTvSex.getText().toString().trim().length() > 0) {
                            sexFilled = FLAG_SET;
                        } else {
                            sexFilled = FLAG_UNSET;
                        }
                        updateSubmitButton();
                    }
                });
                builder.setPositiveButton("确定选择", null);
                builder.show();
            }
        });
        redSr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, taken from the current clock.
                long now = System.currentTimeMillis();
                DatePickerDialog datePicker = new DatePickerDialog(RedPacketActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, hence the +1; picking 5 March 1990 gives
                        // monthOfYear 2 and the text 1990.3.5, which is also the form sent to the
                        // server.
                        redTvSr.setText(year + "." + (monthOfYear + 1) + "." + dayOfMonth);
                        if (redTvSr.getText().toString().trim().length() > 0) {
                            birthdayFilled = FLAG_SET;
                        } else {
                            birthdayFilled = FLAG_UNSET;
                        }
                        updateSubmitButton();
                    }
                }, DateUtils.getYear(now), DateUtils.getMonth(now) - 1, DateUtils.getDay(now));
                datePicker.show();
            }
        });
        redZy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RedPacketActivity.this);
                builder.setTitle("请选择您的职业:");
                final String[] items = {"学生", "上班族", "全职妈妈", "公务员", "教师", "事业单位人", "自由", "退休", "其他"};
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Like the gender dialog, the chosen label is shown and later sent as the
                        // job text.
                        redTvZy.setText(items[which]);
                        if (redTvZy.getText().toString().trim().length() > 0) {
                            jobFilled = FLAG_SET;
                        } else {
                            jobFilled = FLAG_UNSET;
                        }
                        updateSubmitButton();
                    }
                });
                builder.setPositiveButton("确定选择", null);
                builder.show();
            }
        });
        redNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RedPacketActivity.this);
                builder.setTitle("请选择您的朋友圈人数:");
                final String[] items = {"50以下", "50~150", "150~300", "300~500", "500~1000", "1000以上"};
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored 1-based: choosing 150~300, at index 2, sets friendNumIndex to 3.
                        friendNumIndex = which + 1;
                        redTvNum.setText(items[which]);
                        if (redTvNum.getText().toString().trim().length() > 0) {
                            friendNumFilled = FLAG_SET;
                        } else {
                            friendNumFilled = FLAG_UNSET;
                        }
                        updateSubmitButton();
                    }
                });
                builder.setPositiveButton("确定选择", null);
                builder.show();
            }
        });
        redTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the submit action code, then shows a non-cancelable progress dialog
                // before validating, so each branch below has to dismiss it.
                StatReporter.getInstance().reportAction(null, "1006", null);
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createDialog(RedPacketActivity.this);
                }
                progressDialog.setIntMessage(R.string.dialog_msg);
                progressDialog.setCancelable(false);
                progressDialog.show();

                String nc = redNc.getText().toString().trim();
                String name = redName.getText().toString().trim();
                String sex = redTvSex.getText().toString().trim();
                String phone = redPhone.getText().toString().trim();
                String sr = redTvSr.getText().toString().trim();
                String zy = redTvZy.getText().toString().trim();
                String num = redTvNum.getText().toString().trim();
                // The phone check runs before the completeness check, so a wrong length is
                // reported even when other fields are blank; any trimmed 11-character string
                // passes.
                if (phone.length() != 11) {
                    ToastUtils.showToast("请输入正确的手机号");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    // Re-checks all seven values after trimming, since the flags only looked at
                    // untrimmed text.
                    if (!(TextUtils.isEmpty(nc) || TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(sr) || TextUtils.isEmpty(zy) || TextUtils.isEmpty(num))) {
                        int sex2Int = toGenderCode(sex);
                        // The phone is stored on the local account before the request is sent, so
                        // it stays updated even if the request fails.
                        UserInfoProvider.getUserAccount().setPhone(phone);
                        // Sends the name, birthday text, gender code, friend-count index,
                        // nickname, phone, a constant 1, the current reward amount and the job
                        // label.
                        NetRequests.updateUserDetail(CustomApplication.appContext, name, sr, sex2Int, friendNumIndex, nc, phone, 1,
                                UserInfoProvider.getUserAccount().getRewardUploadInfo(), zy, new org.mirevo.net.NetClient.ResponseListener() {
                                    @Override
                                    public void onSuccess(int requestCode, org.mirevo.net.resp.ResponseMarker response) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // Clears the stored reward amount once the server accepts
                                        // the data, then leaves for WebViewActivity.
                                        UserInfoProvider.getUserAccount().setRewardUploadInfo(0);
                                        startActivity(new Intent(RedPacketActivity.this, WebViewActivity.class));
                                        finish();
                                    }

                                    @Override
                                    public void onError(int requestCode, VolleyError error) {
                                        // On failure only a toast is shown and the dialog
                                        // dismissed; the form keeps its values so it can be
                                        // submitted again.
                                        ToastUtils.showToast(getString(R.string.submit_error));
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                    } else {
                        ToastUtils.showToast("请检查填写是否完成");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    private void updateSubmitButton() {
        // the submit button is enabled only once all seven fields are filled
        int submitInt = (nicknameFilled + nameFilled + phoneFilled + sexFilled + birthdayFilled + jobFilled
                + friendNumFilled);
        // Example: with six fields filled the sum is 6, so the disabled background stays and the
        // button is set not clickable.
        if (submitInt == 7) {
            redTv.setBackgroundResource(R.drawable.selector_collect_selector);
            redTv.setClickable(true);
        } else {
            redTv.setBackgroundResource(R.drawable.btn_big_disable);
            redTv.setClickable(false);
        }
    }

    /**
     * Maps 女 to 2 and any other text, including 男, to 1; by the time it is called the submit
     * handler has made sure the text is not empty.
     */
    private int toGenderCode(String gender) {
        if (gender.equals("女")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Empty override that does not call super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }
}

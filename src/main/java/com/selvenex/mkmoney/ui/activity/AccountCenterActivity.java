/*
 * Shows and edits the signed-in user's profile: nickname, name, phone, sex, birthday, career and
 * friend-circle size. onCreate binds the views, makes the fields read-only through exitEditMode
 * and fetches the profile with loadUserDetail. The single button redTv then moves between editing
 * and submitting according to editMode. enterEditMode unlocks the fields and attaches pickers and
 * watchers, and submitInfo validates and sends the update. When an upload reward is pending, seven
 * filled flags decide through updateSubmitState whether the button can be pressed.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import com.selvenex.mkmoney.ui.bean.rspbean.TUserDetailResp;
import com.selvenex.mkmoney.ui.utils.DateUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

public class AccountCenterActivity extends BaseActivity {

    /**
     * Title-bar views come first, then the editable text fields, then the arrow icons that are
     * visible only while editing.
     */
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.iv_right) ImageView ivRight;
    @BindView(R.id.tv_center) TextView tvCenter;
    @BindView(R.id.tv_right) TextView tvRight;
    @BindView(R.id.tv_top) TextView tvTop;
    @BindView(R.id.red_tv) TextView redTv;
    @BindView(R.id.red_name) EditText redName;
    @BindView(R.id.red_nc) EditText redNc;
    @BindView(R.id.red_phone) EditText redPhone;
    @BindView(R.id.iv_sex) ImageView ivSex;
    @BindView(R.id.iv_sr) ImageView ivSr;
    @BindView(R.id.iv_zy) ImageView ivZy;
    @BindView(R.id.iv_num) ImageView ivNum;

    /**
     * Value labels that the sex, birthday, career and friend-count pickers write into; submitInfo
     * reads them back.
     */
    @BindView(R.id.red_tv_sex) TextView redTvSex;
    @BindView(R.id.red_tv_sr) TextView redTvSr;
    @BindView(R.id.red_tv_zy) TextView redTvZy;
    @BindView(R.id.red_tv_num) TextView redTvNum;
    @BindView(R.id.tv_last_time) TextView tvLastTime;


    /**
     * Rows whose clicks open the pickers; they are clickable only between enterEditMode and
     * exitEditMode.
     */
    @BindView(R.id.red_sex) LinearLayout redSex;
    @BindView(R.id.red_sr) LinearLayout redSr;
    @BindView(R.id.red_zy) LinearLayout redZy;
    @BindView(R.id.red_num) LinearLayout redNum;

    @BindView(R.id.can_write) LinearLayout canWrite;

    /**
     * MODE_VIEW and MODE_EDIT share the value 1, so the button's switch treats a tap in view mode
     * as the request to enter editing. MODE_SUBMIT makes the next tap call submitInfo.
     */
    private static final int MODE_VIEW = 1;
    private static final int MODE_EDIT = 1;
    private static final int MODE_SUBMIT = 2 ;
    private int  editMode  = MODE_VIEW;
    //用户填写字段完成标志
    private  int nickFilled=0, nameFilled=0, phoneFilled=0, sexFilled=0, birthdayFilled=0 , careerFilled=0 , friendCountFilled=0;

    /**
     * Created on the first submit and reused afterwards; every path through submitInfo dismisses
     * it.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_center_activity);
        ButterKnife.bind(this);
        tvCenter.setText("个人中心");
        tvCenter.setVisibility(View.VISIBLE);
        // The fields stay read-only until the user taps to edit.
        exitEditMode();
        double reward = UserInfoProvider.getUserAccount().getRewardUploadInfo();
        // Math.round picks the label. A reward of 0.4 rounds to 0 and shows the plain edit text. A
        // reward of 0.5 rounds to 1 and shows the reward prompt with the unrounded value, which %s
        // formats as 0.5.
        if (Math.round(reward)==0){
            redTv.setText("编辑");
        }else {
            redTv.setText(String.format("点击此处填写信息领取%s元红包", reward ));
            // hasReward turns on fill tracking in every watcher and picker, and it makes the edit
            // tap report action 1302 instead of 1301.
            hasReward =true;
            editMode = MODE_EDIT;
        }
        loadUserDetail();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountCenterActivity.this.finish();
            }
        });
        redTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (editMode){
                    case MODE_EDIT:
                        enterEditMode();
                        if (hasReward){
                            StatReporter.getInstance().reportAction(null,"1302",null);
                        }else {
                            StatReporter.getInstance().reportAction(null,"1301",null);
                        }
                        break;
                    case MODE_SUBMIT:
                        submitInfo();
                        break;
                }
            }
        });
    }

    @Override
    public void initContent() {
        
    }

    /**
     * Set only in onCreate when a reward is offered. Nothing in the activity clears it, so fill
     * tracking stays on for the activity's lifetime.
     */
    private boolean hasReward = false;
    /**
     * Fetches the profile and writes it into the fields. It runs at startup and again after Cancel
     * to discard unsaved edits. onError does nothing, so the fields keep whatever they showed
     * before.
     */
    private void loadUserDetail() {
        NetRequests.requestUserDetail(CustomApplication.appContext, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                TUserDetailResp res = (TUserDetailResp) response;
                long timeMillis = res.getTimeMillis();
                long lastModyfyTime = res.getLastModyfyTime();
                //距上次修改不足30天时禁止编辑
                if (lastModyfyTime!=0 && (timeMillis-lastModyfyTime-30L*24*60*60*1000)<=0){
                    redTv.setBackgroundResource(R.drawable.btn_big_disable);
                    redTv.setClickable(false);
                }
                String birthday=res.getBirthday();
                int friendsNum=res.getFriendsNumber();
                String mobileNumber=res.getMobileNumber();
                String name=res.getName();
                String nickName=res.getNickName();
                int sex=res.getSex();
                String career = res.getCareer();

                redNc.setText(textOrEmpty(nickName));
                redName.setText(textOrEmpty(name));
                // Sex code 0 means unset, 1 means male and any other value means female; sexToCode
                // writes back 1 or 2.
                redTvSex.setText(sex==0?"":sex==1?"男":"女");
                redPhone.setText(textOrEmpty(mobileNumber));
                redTvSr.setText(textOrEmpty(birthday));
                redTvZy.setText(textOrEmpty(career));
                // A friend count of 0 means unset; codes 1 to 6 select a range in
                // friendCountLabel.
                redTvNum.setText(friendsNum==0? "" : friendCountLabel(friendsNum));
                // Kept so that an unchanged friend count is sent back as loaded on submit.
                friendCount =friendsNum;
                tvLastTime.setText("最后修改时间："+(lastModyfyTime==0 ? "尚未填写" :DateUtils.formatDateMinute(lastModyfyTime)));
                // A pending reward re-enables the button even when the 30-day check above locked
                // it.
                if (hasReward){
                    redTv.setBackgroundResource(R.drawable.selector_collect_selector);
                    redTv.setClickable(true);
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {

            }
        });
    }

    private String textOrEmpty(String msg) {
        return msg==null? "" : msg;
    }

    /**
     * Friend-circle code sent on submit, from 1 to 6. It comes from the server or from the picker
     * index plus one.
     */
    private int friendCount;
    /**
     * Switches to submit mode. It saves the current button text for Cancel, unlocks the three text
     * fields and the four picker rows, and registers watchers. When a reward is pending, each
     * watcher marks its field filled and rechecks the button, which starts disabled until all
     * seven fields are filled.
     */
    private void enterEditMode() {
        editMode = MODE_SUBMIT;
        final String currentText = redTv.getText().toString();
        redTv.setText("提交");
        if (hasReward){
            redTv.setBackgroundResource(R.drawable.btn_big_disable);
            redTv.setClickable(false);
        }
        tvRight.setText("取消");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards edits by reloading from the server. It restores the caption
                // saved on entry and returns to view mode, where the next tap enters editing
                // again.
                exitEditMode();
                loadUserDetail();
                redTv.setText(currentText);
                redTv.setBackgroundResource(R.drawable.selector_collect_selector);
                redTv.setClickable(true);
                editMode = MODE_VIEW;
                tvRight.setVisibility(View.INVISIBLE);
            }
        });
        ivSex.setVisibility(View.VISIBLE);
        ivSr.setVisibility(View.VISIBLE);
        ivZy.setVisibility(View.VISIBLE);
        ivNum.setVisibility(View.VISIBLE);

        //姓名可编辑
        redName.setFocusable(true);
        redName.setFocusableInTouchMode(true);
        redName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hasReward){
                    // Any non-empty text counts as filled; clearing the field unsets the flag and
                    // disables the button again.
                    if (s.toString().length()>0){nameFilled=1;}else { nameFilled=0;}
                    updateSubmitState();
                }
            }
        });

        //昵称可编辑
        redNc.setFocusable(true);
        redNc.setFocusableInTouchMode(true);
        redNc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hasReward){
                    if (s.toString().length()>0){nickFilled=1;}else{nickFilled=0;}
                    updateSubmitState();
                }
            }
        });

        //手机号可编辑
        redPhone.setFocusable(true);
        redPhone.setFocusableInTouchMode(true);
        redPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hasReward){
                    if (s.toString().length()>0){phoneFilled=1;}else {phoneFilled=0;}
                    updateSubmitState();
                }
            }
        });

        //性别
        redSex.setClickable(true);
        redSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AccountCenterActivity.this);
                builder.setTitle("请选择您的性别:");

                final String[] items={"男","女"};
                // -1 preselects no item. Choosing an item sets the label at once, so the positive
                // button only closes the dialog.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        redTvSex.setText(items[which]);
                        if (hasReward){
                            if (redTvSex.getText().toString().trim().length()>0){sexFilled=1;}else{sexFilled=0;}
                            updateSubmitState();
                        }

                    }
                });
                builder.setPositiveButton("确定选择", null);
                builder.show();
            }
        });

        //生日
        redSr.setClickable(true);
        redSr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                long now=System.currentTimeMillis();
                DatePickerDialog datePicker=new DatePickerDialog(AccountCenterActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added for display, mirroring
                        // the one subtracted from DateUtils.getMonth when the picker opens.
                        // Picking 5 March 2001 displays 2001.3.5.
                        redTvSr.setText(year+"."+(monthOfYear+1)+"."+dayOfMonth);
                        if (hasReward){
                            if (redTvSr.getText().toString().trim().length()>0){birthdayFilled=1;}else{birthdayFilled=0;}
                            updateSubmitState();
                        }
                    }
                }, DateUtils.getYear(now), DateUtils.getMonth(now) - 1, DateUtils.getDay(now));

                datePicker.show();
            }
        });

        //职业
        redZy.setClickable(true);
        redZy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AccountCenterActivity.this);
                builder.setTitle("请选择您的职业:");

                // The text of the chosen item is sent unchanged as the career string.
                final String[] items={"学生","上班族","全职妈妈","公务员","教师","事业单位人","自由","退休","其他"};
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        redTvZy.setText(items[which]);

                        if (hasReward){
                            if (redTvZy.getText().toString().trim().length()>0){careerFilled=1;}else{careerFilled=0;}
                            updateSubmitState();
                        }
                    }
                });
                builder.setPositiveButton("确定选择", null);
                builder.show();
            }
        });

        //好友数
        redNum.setClickable(true);
        redNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AccountCenterActivity.this);
                builder.setTitle("请选择您的朋友圈人数:");

                final String[] items={"50以下","50~150","150~300","300~500","500~1000","1000以上"};
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 to 5 becomes code 1 to 6; for example, 150~300 at index 2 gives
                        // 3, which matches friendCountLabel.
                        friendCount=which+1;
                        redTvNum.setText(items[which]);
                        if (hasReward){
                            if (redTvNum.getText().toString().trim().length()>0){friendCountFilled=1;}else{friendCountFilled=0;}
                            updateSubmitState();
                        }
                    }
                });
                builder.setPositiveButton("确定选择", null);
                builder.show();
            }
        });
    }

    /**
     * Maps the server's friend-count codes 1 to 6 to the range label shown after loading; any
     * other code falls through to the initial label.
     */
    private String friendCountLabel(int fri) {
        String label = "null";
       switch (fri){
        case 1:label="50人以下";break;
        case 2:label="50~150人";break;
        case 3:label="150~300人";break;
        case 4:label="300~500人";break;
        case 5:label="500~1000人";break;
        case 6:label="1000人以上";break;
       }
        return label;
    }

    /**
     * Returns the page to read-only. It hides the picker arrows, makes the text fields unfocusable
     * and the picker rows unclickable, and hides Cancel. Resetting redTv and editMode is left to
     * the caller.
     */
    private void exitEditMode() {
        ivSex.setVisibility(View.GONE);
        ivSr.setVisibility(View.GONE);
        ivZy.setVisibility(View.GONE);
        ivNum.setVisibility(View.GONE);

        //姓名
        redName.setFocusable(false);

        //昵称
        redNc.setFocusable(false);

        //手机号
        redPhone.setFocusable(false);

        //性别
        redSex.setClickable(false);

        //生日
        redSr.setClickable(false);

        //职业
        redZy.setClickable(false);

        //好友数
        redNum.setClickable(false);

        tvRight.setVisibility(View.INVISIBLE);

    }

    /**
     * Validates the form and sends the update. The phone must be exactly 11 characters after
     * trimming, and this is checked first, so a blank phone gets the phone message. Any other
     * empty field stops with a completeness message. Returns false once the request is sent and
     * true when validation stops it.
     */
    private boolean submitInfo() {
        boolean finishActivity =true;
        if(progressDialog==null){
            progressDialog= CustomProgressDialog.createDialog(this);
        }
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String nc = redNc.getText().toString().trim();
        String name = redName.getText().toString().trim();
        String sex = redTvSex.getText().toString().trim();
        String phone = redPhone.getText().toString().trim();
        String sr = redTvSr.getText().toString().trim();
        String zy = redTvZy.getText().toString().trim();
        String num = redTvNum.getText().toString().trim();
        if(phone.length()!=11){
            ToastUtils.showToast("请输入正确的手机号");
            if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }else{
            if (TextUtils.isEmpty(nc) || TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(phone)
                    || TextUtils.isEmpty(sr) || TextUtils.isEmpty(zy) || TextUtils.isEmpty(num)) {
                ToastUtils.showToast("请检查填写是否完成");
                if (progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            } else {
                final int sex2Int = sexToCode(sex);
                // The phone is stored in the local account before the request is sent, so it is
                // kept even if the update fails.
                UserInfoProvider.getUserAccount().setPhone(phone);
                // The reward read here is sent with the request and also picks the success
                // message.
                final double reward = UserInfoProvider.getUserAccount().getRewardUploadInfo();
                // Arguments go in the order name, birthday, sex code, friend code, nickname,
                // phone, the constant 1, reward and career.
                NetRequests.updateUserDetail(CustomApplication.appContext,
                        name,sr,sex2Int, friendCount,nc,phone,1, reward,zy,new NetClient.ResponseListener(){

                            @Override
                            public void onSuccess(int requestCode, ResponseMarker response) {
                                // After a successful save the button is locked, as the 30-day rule
                                // would lock it on the next load. The stored reward is then
                                // cleared, so the next visit shows the plain edit label.
                                exitEditMode();
                                redTv.setText("编辑");
                                redTv.setBackgroundResource(R.drawable.btn_big_disable);
                                redTv.setClickable(false);
                                UserInfoProvider.getUserAccount().setNickname(nc);

                                if (reward>0){
                                    ToastUtils.showToast(String.format("领取成功%s元", reward));
                                }else {
                                    ToastUtils.showToast("修改成功");
                                }
                                TUserDetailResp resp = (TUserDetailResp) response;
                                // The modification time from the response updates the label
                                // without another fetch.
                                tvLastTime.setText("最后修改时间："+ DateUtils.formatDateMinute(resp.getLastModyfyTime()));
                                UserInfoProvider.getUserAccount().setRewardUploadInfo(0.0);
                               if(progressDialog!=null&&progressDialog.isShowing()){
                                 progressDialog.dismiss();
                               }
                            }

                            @Override
                            public void onError(int requestCode, VolleyError error) {
                                ToastUtils.showToast(getString(R.string.submit_error));
                                if(progressDialog!=null&&progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }
                        });

                finishActivity =false;
            }
        }
        return finishActivity;
    }

    /**
     * Only the exact text 女 maps to 2; anything else, including 男, maps to 1.
     */
    private int sexToCode(String sex) {
        return sex.equals("女")? 2 : 1;
    }

    /**
     * Each flag is 0 or 1, so a sum of 7 means all seven fields are filled, and any lower sum
     * disables the button. The flags start at 0 and are set only by the watchers and picker
     * callbacks registered in enterEditMode.
     */
    private void updateSubmitState() {
        //判断用户是否完成填写信息，同时改变编辑区域的可点击性
        if ((nickFilled+nameFilled+phoneFilled+ sexFilled + birthdayFilled + careerFilled + friendCountFilled)!=7){
            redTv.setBackgroundResource(R.drawable.btn_big_disable);
            redTv.setClickable(false);
        }else {
            redTv.setBackgroundResource(R.drawable.selector_collect_selector);
            redTv.setClickable(true);
        }
    }
}

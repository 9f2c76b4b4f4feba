/*
 * Shows the user's money records in a pull-to-refresh list together with the current balance.
 * onCreate shows a non-cancelable progress dialog, binds the views and builds the image options
 * for record icons. initViews then wires the click and refresh listeners, and initList starts the
 * first record request and fills in the balance. Each response replaces the shared records list,
 * which RecordAdapter reads directly for its row count and rows. The dialog is dismissed by
 * whichever of refreshBalance, the success path or the error path finds it still showing.
 */
package com.selvenex.mkmoney.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.userinfo.UserAccount;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.MainActivity;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetAdListReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TMoneyRecordResp;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import com.selvenex.mkmoney.ui.view.PullToRefreshListView;
import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

import java.util.Date;
import java.util.List;

public class TotalActivity extends BaseActivity implements View.OnClickListener {
    private RecordAdapter adapter;
    /**
     * Replaced whole by each successful response and read by RecordAdapter on every getCount and
     * getView call, so the adapter keeps no list of its own.
     */
    private List<TMoneyRecordResp.MoneyRecord> records;
    private List<TAdResBase> recommendedAds, bannerAds, pendingAds;
    /**
     * Built once in onCreate and shared by every row that loads a remote icon: launcher icon while
     * loading, error drawable on failure, memory and disk caching, a zero-length fade, and RGB_565
     * at 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private CustomProgressDialog progressDialog;
    @BindView(R.id.iv_)
    ImageView iv;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.list_view)
    PullToRefreshListView listView;
    @BindView(R.id.rel_)
    RelativeLayout rel;
    @BindView(R.id.rel1)
    RelativeLayout rel1;
    @BindView(R.id.tv_)
    TextView tv;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv1)
    TextView tv11;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.view_)
    View view;
    @BindView(R.id.view)
    View view1;
    // load modes: first load attaches a new adapter, refresh updates the existing one
    private final int modeInit = 1;
    private final int modeRefresh = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_activity);
        // The dialog goes up before anything else loads; setCancelable(false) keeps the back key
        // from closing it, so only a dismiss call in this class removes it.
        progressDialog = CustomProgressDialog.createDialog(TotalActivity.this);
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Must run before initViews and initList, because it fills the @BindView fields those
        // methods use; reordering would leave them touching null views.
        ButterKnife.bind(this);
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.ic_error_page)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(0))
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initViews();
        initList();
    }

    @Override
    public void initContent() {

    }

    private void initList() {
        listView.setVisibility(View.VISIBLE);
        loadRecords(modeInit);
        // Runs straight after the request is sent, not when it returns, so the balance comes from
        // the locally held account and the dialog may close before the records arrive.
        refreshBalance();
    }

    private void initViews() {
        tvCenter.setText("查看明细");
        tvCenter.setVisibility(View.VISIBLE);
        tv1.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        listView
                .setCanRefresh(true);
        listView
                .setPullRefreshListener(new PullToRefreshListView.PullRefreshListener() {
                    @Override
                    public void

                    onRefresh() {
                        loadRecords(modeRefresh);
                    }

                    @Override
                    public void

                    onLoadMore() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen; tv_1 opens MainActivity without finishing this one, so it stays
        // on the back stack.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_1:
                Intent intent = new Intent(TotalActivity.this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the record request with the application context, and mode decides in the callback
     * whether a new adapter is attached or the current one is notified.
     */
    private void loadRecords(final int mode) {
        final TGetAdListReq tGetAdListReq = new TGetAdListReq();
        tGetAdListReq.setUserInfo(UserInfoProvider.getUserInfo(TotalActivity.this));
        NetRequests.requestMoneyRecords(CustomApplication.appContext, 0
                ,
                new NetClient.ResponseListener() {
                    @Override
                    public void

                    onSuccess(int requestCode, ResponseMarker response) {
                        // The cast assumes the response is a TMoneyRecordResp; any other type
                        // throws ClassCastException here.
                        TMoneyRecordResp tMoneyRecordResp = (TMoneyRecordResp) response;
                        records = tMoneyRecordResp.getRecords();
                        if (mode == modeRefresh) {
                            // A refresh that arrives before any successful init load finds no
                            // adapter yet, so one is created and set on the list before being notified.
                            if (adapter == null) {
                                adapter = new RecordAdapter();
                                listView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();

                            // Ends the list's refresh state once the new data is in, passing the
                            // current time.
                            listView.onRefreshComplete(new Date());
                        } else {
                            // Init mode always attaches a fresh adapter, and setAdapter makes the
                            // list read getCount and rows from the records just stored.
                            adapter = new RecordAdapter();
                            listView.setAdapter(adapter);
                        }
                        // rel becomes visible when the response holds no records and is hidden
                        // again when records come.
                        if(records.size()<=0){
                        rel.setVisibility(View.VISIBLE);
                        } else {
                        rel.setVisibility(View.GONE);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void

                    onError(int requestCode, VolleyError

                            error) {
                        // Refresh mode also needs onRefreshComplete on failure so the list leaves
                        // its refresh state; init mode never entered it.
                        ToastUtils.showToast(getString(R.string.no_network));
                        if (mode == modeRefresh) {
                            listView.onRefreshComplete(new Date());
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Formats with %s, so the money is shown in its string form after the yuan sign, then closes
     * the dialog if it is still up.
     */
    private void refreshBalance() {
        UserAccount userAccount = UserInfoProvider.getUserAccount();
        tv11.setText(String.format("￥%s",
                userAccount.getMoney()));
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the activity's records field directly; getItem and getItemId return fixed values, so
     * rows are told apart only by position.
     */
    private class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public RecordAdapter() {
            super();
            inflater = LayoutInflater.
                    from(TotalActivity.this);
        }

        @Override
        public int getCount() {
            // Gives 0 rows before the first response sets records, so the list can be drawn safely
            // while the request is pending.
            return records == null ? 0 : records
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            RecordViewHolder recordViewHolder;
            // A fresh view is inflated once and its child views are cached in a holder set as its
            // tag; a recycled view reuses that holder and skips the findViewById calls.
            if (view == null) {
                view = inflater.
                        inflate(R.layout.total_item, null);
                recordViewHolder = new RecordViewHolder();
                recordViewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_head);
                recordViewHolder.ivIconExtra = (ImageView) view.findViewById(R.id.iv2);
                recordViewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                recordViewHolder.tvMoney = (TextView) view.findViewById(R.id.tv_1);
                recordViewHolder.tvSubtitle = (TextView) view.findViewById(R.id.tv_2);
                view.setTag(recordViewHolder);
            } else {
                recordViewHolder = (RecordViewHolder) view.getTag();
            }
            String iconUrl = records.get(position).getIconUrl();
            double money = records.get(position).getMoney();
            String name = records.get(position).getName();
            int type = records.get(position).getType();
            // type 0 loads the record's own icon, the others use fixed drawables
            switch (type){
                case 0:
                    LogUtils.logDebugTag("iconurl", iconUrl);
                    com.nostra13.universalimageloader.core.ImageLoader.
                            getInstance().displayImage(iconUrl, recordViewHolder.ivIcon, imageOptions);
                    break;
                case 1:
                    recordViewHolder.ivIcon.setImageResource(R.drawable.hb_icon);
                    break;
                case 2:
                    recordViewHolder.ivIcon.setImageResource(R.drawable.icon_jf);
                    break;
                case 3:
                    recordViewHolder.ivIcon.setImageResource(R.drawable.icon_qd);
                    break;
                case 4:
                    recordViewHolder.ivIcon.setImageResource(R.drawable.hero_icon);
                    break;
            }
            recordViewHolder.tvName.setText(name);
            // %s on a double uses Double.toString, so 3.0 shows as "￥3.0" and 0.5 as "￥0.5".
            recordViewHolder.tvMoney.setText(String.format("￥%s", money));
            return view;
        }

        class RecordViewHolder {
            private ImageView ivIcon, ivIconExtra;
            private TextView tvName, tvMoney, tvSubtitle;
        }
    }
}

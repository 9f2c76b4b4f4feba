/*
 * Lists the user's money records in a pull-to-refresh list. onCreate binds the views with
 * ButterKnife, shows a blocking progress dialog and calls loadRecords in initial mode, and pulling
 * down calls it again in refresh mode. Each successful response replaces the records field, which
 * RecordAdapter reads directly, so a refresh only has to notify the adapter. Both callbacks end
 * the refresh indicator and dismiss the dialog.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.ui.MainActivity;
import com.selvenex.mkmoney.ui.bean.rspbean.TMoneyRecordResp;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import com.selvenex.mkmoney.ui.view.PullToRefreshListView;
import org.mirevo.net.NetClient.ResponseListener;
import org.mirevo.net.resp.ResponseMarker;

import java.util.Date;
import java.util.List;

public class ExchangeRecordActivity extends BaseActivity {

    /**
     * ButterKnife.bind fills these fields in onCreate, and they are null before that call.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.view_)
    View view;
    @BindView(R.id.iv_)
    ImageView iv;
    @BindView(R.id.rel_)
    RelativeLayout rel;
    @BindView(R.id.tv_)
    TextView tv;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.list_view)
    PullToRefreshListView listView;

    /**
     * The two modes passed to loadRecords: initMode always installs a fresh adapter, while
     * refreshMode reuses the existing one when there is one.
     */
    private final int initMode = 1;
    private final int refreshMode = 2;
    private DisplayImageOptions displayOptions;
    private RecordAdapter adapter;
    /**
     * Each successful response replaces this list whole, and RecordAdapter reads it on every
     * getCount and getView call. A failed request leaves the previous list in place.
     */
    private List<TMoneyRecordResp.MoneyRecord> records;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_record);
        // Must come after setContentView, because the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();

        tvCenter.setText("兑换记录");
        tvCenter.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // tv1 opens MainActivity through BaseActivity.startActivity, which adds the slide
        // transition.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExchangeRecordActivity.this, MainActivity.class));
            }
        });

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher) //资源文件
                .showImageOnFail(R.drawable.ic_error_page)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(600))// 设置显示风格
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)//图片配置
                .build();
        // The first load starts before the refresh listener is attached. onLoadMore is left empty,
        // so pulling up triggers nothing.
        listView.setCanRefresh(true);
        loadRecords(initMode);
        listView.setPullRefreshListener(new PullToRefreshListView.PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(refreshMode);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void initContent() {

    }

    private void loadRecords(final int mode) {
        NetRequests.requestMoneyRecords(CustomApplication.appContext, 1, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                TMoneyRecordResp tMoneyRecordResp = (TMoneyRecordResp) response;
                records = tMoneyRecordResp.getRecords();

                LogUtils.logDebugTag("records", records.size() + "");


                // In refresh mode the existing adapter already points at the records field, so
                // notifying it is enough. If a refresh arrives before any adapter exists, one is
                // created as in initial mode.
                if (mode == refreshMode) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new RecordAdapter();
                        listView.setAdapter(adapter);
                    }
                } else {
                    adapter = new RecordAdapter();
                    listView.setAdapter(adapter);
                }


                // An empty result reveals rel, and records hide it again.
                if (records.size() <= 0) {
                    rel.setVisibility(View.VISIBLE);
                } else {
                    rel.setVisibility(View.GONE);
                }
                // This is called on success and on error alike, so the pull header always returns
                // to its idle state, with the completion time passed in.
                listView.onRefreshComplete(new Date());

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.logDebugTag("请求", "成功");
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // On failure the list keeps showing the earlier records, and rel keeps its last
                // visibility.
                ToastUtils.showToast(getString(R.string.no_network));
                listView.onRefreshComplete(new Date());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.logDebugTag("请求", "失败");
            }
        });
    }

    /**
     * It is an inner class so it can read the activity's records field directly instead of holding
     * its own copy.
     */
    private class RecordAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public RecordAdapter() {
            this.inflater = LayoutInflater.from(ExchangeRecordActivity.this);
        }

        @Override
        public int getCount() {
            // Returns 0 before the first successful load, while records is still null.
            return records == null ? 0 : records.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {

                // Rows are inflated once and then recycled, and the ViewHolder stored as the tag
                // saves repeated findViewById calls.
                convertView = inflater.inflate(R.layout.ex_item, null);
                holder = new ViewHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_1);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_2);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.moneyText.setText("￥" + records.get(position).getMoney());
            holder.nameText.setText(records.get(position).getName());
            int type = records.get(position).getType();
            LogUtils.logDebugTag("type", type + "");
            int status = records.get(position).getStatus();
            // Only status codes 0, 1 and 2 set a label. Any other value sets nothing, so a
            // recycled row keeps the status text of the record it showed before.
            switch (status) {
                case 0:
                    holder.statusText.setText("处理中");
                    break;
                case 1:
                    holder.statusText.setText("提现成功");
                    break;
                case 2:
                    holder.statusText.setText("提现失败");
                    break;
            }

            // Type codes -1 to 3 each map to a fixed income label. As with status, any other value
            // leaves the recycled row's previous text.
            switch (type) {
                case -1:
                    holder.typeText.setText("提现收入");
                    break;
                case 0:
                    holder.typeText.setText("任务收入");
                    break;
                case 1:
                    holder.typeText.setText("红包收入");
                    break;
                case 2:
                    holder.typeText.setText("积分收入");
                    break;
                case 3:
                    holder.typeText.setText("签到收入");
                    break;

            }


            return convertView;
        }

        /**
         * Holds the four text views of one inflated row and is kept on that row as its tag.
         */
        class ViewHolder {
            private TextView nameText, moneyText, statusText, typeText;
        }
    }
}

/*
 * Feeds a home-screen ListView from four lists shown back to back: new ads, running ads, GGBean
 * exchange entries and missed ads. setData must be called first. It caches each list's size,
 * counting a null list as zero, stores the running total and asks the list to redraw. getCount,
 * getItem and getView map a flat position to a section by comparing it with these cached
 * cumulative counts, so a list that changes size needs another setData call. getView reuses one
 * row layout through a ViewHolder and rewrites texts and styling for each section, because a
 * recycled row may come from any section.
 */
package com.selvenex.mkmoney.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.ui.bean.GGBean;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.utils.DensityUtil;
import com.selvenex.mkmoney.ui.utils.LogUtils;

import java.util.List;
import java.util.Random;

/**
 * 主页列表的Adapter
 */
public class HomeListAdapter extends BaseAdapter {
    /**
     * Used only in the exchange branch of getView, for the arrow drawable and the dip-to-pixel
     * conversion.
     */
    private Context context;
	private List<TAdResBase> newAds;
	private List<TAdResBase> runningAds;
	private List<TAdResBase> missAds;
    private List<GGBean> ggBeans;
	/**
	 * Sizes cached by setData; they stay 0 until then, so getCount reports an empty list before
	 * the first setData.
	 */
	private int newCount;
	private int runningCount;
    private int ggCount;
	private int missCount;
	/**
	 * Sum of the four counts; a position at or past it falls outside every section.
	 */
	private int totalCount;
	/**
	 * Passed to ImageLoader for icon loads in new, running and missed rows.
	 */
	private DisplayImageOptions imageOptions;

    public HomeListAdapter(Context context){
        this.context=context;
    }
    
	/**
	 * 设置数据源
	 */

	public void setData(List<TAdResBase> newads, List<TAdResBase> running,
			List<GGBean> ggRes,List<TAdResBase> miss,
			DisplayImageOptions options) {
        // An action is reported on every refresh, before any list is stored.
        StatReporter.getInstance().reportAction(null, "1013", null);
		this.newAds = newads;
		this.runningAds = running;
		this.ggBeans=ggRes;
		this.missAds = miss;

		// A null list counts as zero items, so no section lookup ever reaches into it.
		this.newCount = (newads == null) ? 0 : newads.size();
		this.runningCount = (running == null) ? 0 : running.size();
        this.ggCount=(ggRes==null)?0:ggRes.size();
		this.missCount = (miss == null) ? 0 : miss.size();

		this.totalCount = newCount+runningCount+ ggCount+missCount;
		
		this.imageOptions = options;
		notifyDataSetChanged();// 刷新界面
	}

	@Override
	public int getCount() {
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 2 new, 3 running, 1 exchange and 4 missed items (total 10), position 4 is
		// runningAds index 2, position 5 is ggBeans index 0 and position 9 is missAds index 3;
		// positions from 10 up return Integer -1 instead of throwing.
		return (position < newCount) ? newAds.get(position) 
				: (position < newCount +runningCount) ? runningAds.get(position - newCount)
						: (position < newCount + runningCount+ ggCount) ? ggBeans.get(position - (newCount + runningCount))
								: (position < totalCount) ? missAds
										.get(position - (newCount + runningCount+ ggCount))
										: Integer.valueOf(-1);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same id points at another item after setData changes the
		// lists.
		return position;
	}

	/**
	 * Keeps a row's child views in the row's tag so findViewById runs only when that row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView detail;
		TextView earn;
		TextView state;
        TextView subtitle;
		ImageView cornerTag;// 角标
	}

	/**
	 * 1，应用图标icon 2,应用名称 Appname 3,应用赚钱的描述 Detail 4,应用赚钱的金额 值
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
            // Inflated with the application context and no parent view.
            convertView = View.inflate(CustomApplication.appContext, R.layout.home_task_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.title = (TextView) convertView.findViewById(R.id.task_name);
			holder.detail = (TextView) convertView.findViewById(R.id.task_sm);
			holder.earn = (TextView) convertView.findViewById(R.id.task_value);
            
			holder.state = (TextView) convertView.findViewById(R.id.task_dsy);
            holder.subtitle=(TextView)convertView.findViewById(R.id.task_sm_bak);
			holder.cornerTag = (ImageView) convertView.findViewById(R.id.main_conner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 一共四种布局，需要区分来更新
		// 因为convertView的不断复用，当有多种ItemType时需要将View完全重新赋值，不能只赋一半
		if (position < newCount) {// new
            LogUtils.logDebugTag("newads","newads");
			TAdResBase tAdResBase = newAds.get(position);
            LogUtils.logDebugTag("MainAcitivityNewCount",tAdResBase.getTitle());
            LogUtils.logDebugTag("MainAcitivityNewCount",tAdResBase.getUserEarn()+"元");
            LogUtils.logDebugTag("MainAcitivityNewconverr",""+tAdResBase.getConner());
            ImageLoader.getInstance().displayImage(tAdResBase.getIcon(), holder.icon, imageOptions);
			holder.title.setText(tAdResBase.getTitle());
			holder.state.setText("");
			// A value of 0 hides the corner tag and 1 shows the good tag; any other value leaves
			// the tag as the recycled row last had it.
			switch (tAdResBase.getConner()){
                case 0:
                    LogUtils.logDebugTag("MainAcitivityNewconverr","conner0");
                    holder.cornerTag.setVisibility(View.GONE);
                    break;
                case 1:
                    LogUtils.logDebugTag("MainAcitivityNewconverr","conner1");
                    holder.cornerTag.setVisibility(View.VISIBLE);
                    holder.cornerTag.setImageResource(R.drawable.tag_good);
                    break;
                default:
                    break;
            }
            LogUtils.logDebugTag("-----------------------","-------------------");
			// Example: received 12 and remain 8 read 已经领取12份，剩余8份.
			holder.detail.setText("已经领取" + tAdResBase.getReceived() + "份，剩余"
					+ tAdResBase.getRemain() + "份");
			// Clearing the strike-through flag removes what a recycled miss row may have set.
			holder.earn.getPaint().setStrikeThruText(false);
			holder.earn.setTextColor(Color.parseColor("#e65a46"));
			holder.earn.setText("￥ " + tAdResBase.getUserEarn());
            holder.subtitle.setText(tAdResBase.getSubtitle());
			// Removes the arrow that a recycled exchange row may have attached to the amount.
			holder.earn.setCompoundDrawables(null, null, null, null);

        } else if (position < newCount + runningCount) {
            LogUtils.logDebugTag("running","running");
			// Rebases position to an index into runningAds; the later branches subtract the
			// earlier counts the same way.
			position = position - newCount;
			TAdResBase tAdResBase = runningAds.get(position);

            ImageLoader.getInstance().displayImage(tAdResBase.getIcon(), holder.icon, imageOptions);
            switch (tAdResBase.getConner()){
                case 0:
                    holder.cornerTag.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.cornerTag.setVisibility(View.VISIBLE);
                    holder.cornerTag.setImageResource(R.drawable.tag_good);
                    break;
                default:
                    break;
            }
			holder.title.setText(tAdResBase.getTitle());
			holder.state.setTextColor(Color.parseColor("#FFC000"));
			holder.state.setText("待收益");

			holder.earn.setTextColor(Color.parseColor("#FFC000"));
			holder.earn.getPaint().setStrikeThruText(false);
			holder.earn.setText("￥ " + tAdResBase.getUserEarn());
			holder.earn.setCompoundDrawables(null, null, null, null);
            holder.subtitle.setText(tAdResBase.getSubtitle());
			// Running rows show the subtitle in both the subtitle and the detail line.
			holder.detail.setText(tAdResBase.getSubtitle());

        } else if (position <newCount+runningCount+ggCount) {
            LogUtils.logDebugTag("ggRes","ggRes");
			position=position-(newCount+runningCount);
            // Missed rows set strike-through on this view, so exchange rows clear it.
            holder.earn.getPaint().setStrikeThruText(false);

            GGBean ggres=ggBeans.get(position);
            Resources res = context.getResources();
            Drawable drawable = res.getDrawable(R.drawable.symbol_arrow);
            // The arrow is sized as an 8dp square. setCompoundDrawables draws each drawable at its
            // own bounds, so the bounds must be set before the drawable is attached.
            int dimension = DensityUtil.dip2px(context, 8.0F);
            drawable.setBounds(0, 0, dimension, dimension);
            holder.cornerTag.setVisibility(View.GONE);
            // Exchange icons come from a local resource id rather than through the image loader.
            holder.icon.setImageResource(ggres.getIconId());
            holder.earn.setTextColor(Color.parseColor("#e65a46"));
            holder.earn.setText("￥ " + ggBeans.get(position).getMoney()+" ");
			holder.earn.setCompoundDrawables(null, null, drawable, null);
			holder.title.setText(ggBeans.get(position).getName());
			holder.subtitle.setText("");
			holder.detail.setText("100积分兑换1元");
            holder.state.setText("");
		} else if (position < totalCount) {
         	position=position-(newCount+runningCount+ggCount);
            LogUtils.logDebugTag("miss","miss");
		    // miss
			TAdResBase tAdResBase = missAds.get(position);
			holder.title.setText(tAdResBase.getTitle());
            ImageLoader.getInstance().displayImage(tAdResBase.getIcon(), holder.icon, imageOptions);
			holder.cornerTag.setVisibility(View.GONE);
			holder.detail.setText("任务已经领取完毕");
			holder.earn.setTextColor(Color.parseColor("#595959"));
			// Grey text and strike-through mark a missed reward; the other branches reset both.
			holder.earn.getPaint().setStrikeThruText(true);
			holder.earn.setText("￥ " + tAdResBase.getUserEarn());
            holder.subtitle.setText(tAdResBase.getSubtitle());
			holder.earn.setCompoundDrawables(null, null, null, null);

			holder.state.setTextColor(Color.parseColor("#595959"));
			holder.state.setText("已错过");
		}
		return convertView;
	}

    /**
     * 随机生成30~100的整数
     */
    private int randomNumber(){
        // nextInt(100) gives 0..99, the modulo folds that to 0..70, and adding 30 gives 30..100;
        // for example 85 becomes 14 and then 44.
        Random rand=new Random();
        return rand.nextInt(100)%71+30;
    }
}

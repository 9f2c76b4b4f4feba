/*
 * Shows a ranking screen with the user's own standing and a two-page pager for the current ranking
 * and the last winners. onCreate binds the views, then initViews sets up the header, tabs and
 * swipe-to-exit gesture and shows the progress dialog. loadHeroData then fetches the list, and
 * showHeroData fills the summary, builds both fragments and hides the dialog. refreshHeroData
 * fetches again and pushes the new lists into those fragments through updateHeroData, so it needs
 * a successful first load to have created them. One progress dialog, held in a field, is shared by
 * every load.
 */
package com.selvenex.mkmoney.heromodule;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.heromodule.bean.THeroListResp;
import com.selvenex.mkmoney.heromodule.fragment.CurrentHeroFragment;
import com.selvenex.mkmoney.heromodule.fragment.PreHeroFragment;
import com.selvenex.mkmoney.ui.activity.AccountCenterActivity;
import com.selvenex.mkmoney.ui.adapter.TitleFragmentPagerAdapter;
import com.selvenex.mkmoney.ui.utils.DensityUtil;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ScreenUtil;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import com.selvenex.mkmoney.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

/**
 * 英雄榜启动界面
 */
public class HeroActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.hero_nk)
    TextView heroNk;
    @BindView(R.id.hero_name)
    TextView heroName;
    @BindView(R.id.hero_change)
    TextView heroChange;
    @BindView(R.id.hero_ranking)
    TextView heroRanking;
    //英雄榜排名变化
    @BindView(R.id.hero_iv)
    ImageView heroIv;
    @BindView(R.id.hero_praise)
    TextView heroPraise;
    @BindView(R.id.hero_rank_time)
    TextView heroRankTime;
    //排名界面
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    //实时排名界面
    @BindView(R.id.pager)
    ViewPager pager;
    //实时排名界面
    private CurrentHeroFragment realtimeRankFragment;
    private PreHeroFragment lastWinnersFragment;
    //本期英雄排名信息
    private List<THeroListResp.Hero> heroList;
    //上期英雄
    private List<THeroListResp.Hero> lastHeroList;
    private int reservedCountD;
    private int reservedCountE;
    private int reservedCountF;
    private int reservedCountG;
    private int[] reservedValues;
    private int[] reservedOffsets;
    private CustomProgressDialog progressDialog;
    @BindView(R.id.hero_value)
    TextView heroValue;

    private GestureDetector gestureDetector;
    private boolean pendingLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate, and the activity never handles a rotation
        // itself. Its pages are built from each load, so no saved fragments are restored.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(null);
        setContentView(R.layout.hero_activity);
        // Reports an action code to the stat reporter once for each creation of the screen.
        StatReporter.getInstance().reportAction(null, "1801", null);

        getSupportActionBar().hide();
        // Fills the @BindView fields through HeroActivity_ViewBinder; this must come before
        // initViews, which uses those fields.
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews because initViews shows the progress dialog that this load's
        // callbacks hide.
        loadHeroData();
    }

    /**
     * 加载英雄数据
     */
    private void loadHeroData() {
        // The first load builds the pages; both callbacks end by hiding the progress dialog, the
        // success one inside showHeroData.
        NetRequests.requestHeroList(CustomApplication.appContext, 0, null, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                showHeroData(response);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // On failure no fragments or pages are built, and the summary views keep their
                // layout values.
                hideProgress();
                ToastUtils.showToast("链接超时");
            }
        });
    }

    /**
     * 展示英雄数据
     */
    private void showHeroData(ResponseMarker response) {
        // Assumes the response object is a THeroListResp.
        THeroListResp tHeroListResp = (THeroListResp) response;

        heroList = tHeroListResp.getHeroList();
        lastHeroList = tHeroListResp.getLastHeroes();

        double mHeroValue = tHeroListResp.getHeroValue();
        // A double concatenated to text shows its fraction, so 12 reads "12.0"; a value above
        // 2147483647, such as 1.5E10, is replaced by "--" on the next line.
        heroValue.setText(mHeroValue+"");
        if(mHeroValue>Integer.MAX_VALUE){
            heroValue.setText("--");
        }
        // New fragments are created on each full load and receive the lists through their
        // constructors; refreshFragment and updateHeroData later use these fields.
        realtimeRankFragment = new CurrentHeroFragment(heroList);
        lastWinnersFragment = new PreHeroFragment(lastHeroList);
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("本期实时排名");
        titleList.add("上期中奖名单");
        // Titles and fragments are matched by index: 0 is the current ranking and 1 the last
        // winners, the same indices used by mode and by the tab and page listeners.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(realtimeRankFragment);
        fragmentList.add(lastWinnersFragment);
        pager.setAdapter(new TitleFragmentPagerAdapter(getSupportFragmentManager(), titleList, fragmentList));
        tabs.setViewPager(pager);
        // Relies on the response giving a non-null last-winners list.
        LogUtils.logDebugTag("last", lastHeroList.size() + ":");

        int changes = tHeroListResp.getChanges();
        int likes = tHeroListResp.getLikes();
        String period = tHeroListResp.getPeriod();
        int position = tHeroListResp.getPosition();

        heroName.setText(UserInfoProvider.getUserAccount().getNickname());
        // An empty or null nickname falls back to showing the user's uid.
        if (TextUtils.isEmpty(UserInfoProvider.getUserAccount().getNickname())) {
            heroName.setText(UserInfoProvider.getUserInfo(CustomApplication.appContext).getUid());
        }
        heroRanking.setText(String.format("%d", position));
        // 0 hides the arrow, 1 shows the up arrow and 2 the down arrow; any other value leaves the
        // icon as the layout set it.
        switch (changes) {
            case 0:
                //原来
                heroIv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                //升级
                heroIv.setImageResource(R.drawable.icon_arrows_up);
                break;
            case 2:
                //降级
                heroIv.setImageResource(R.drawable.icon_arrows_down);
                break;
        }
        heroPraise.setText(likes + "");
        // Inserts the period text from the response into the ranking-time sentence.
        heroRankTime.setText(String.format("本次冲榜时间为%s", period));
        hideProgress();
    }

    /**
     * 英雄榜界面初始化
     */
    private void initViews() {
        showProgress();
        // The flag defaults to true, so the explanation dialog appears on the first visit only;
        // commit writes it synchronously before setup goes on.
        boolean isFirst = CustomApplication.prefs.getBoolean("ISFIRSTENTER", true);
        if (isFirst) {
            showExplainDialog();
            CustomApplication.prefs.edit().putBoolean("ISFIRSTENTER", false)
                    .commit();
        }
        // A tap on tab 0 or tab 1 reports its own action code; other positions report nothing.
        tabs.setOnPagerTitleItemClickListener(new PagerSlidingTabStrip.OnPagerTitleItemClickListener() {
            @Override
            public void onSingleClickItem(int position) {
                switch (position) {
                    case 0:
                        StatReporter.getInstance().reportAction(null, "1803", null);
                        break;
                    case 1:
                        StatReporter.getInstance().reportAction(null, "1804", null);
                        break;
                }
            }

            @Override
            public void onDoubleClickItem(int position) {

            }
        });


        // Selecting a page reports the same code as tapping its tab.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        StatReporter.getInstance().reportAction(null, "1803", null);
                        break;
                    case 1:
                        StatReporter.getInstance().reportAction(null, "1804", null);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The detector only sees the touches that reach the activity's own onTouchEvent.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                LogUtils.logDebugTag("onfling", "fling");
                // Velocities are in pixels per second; a horizontal speed below 40 dp's worth (120
                // px/s at density 3) is consumed with no action.
                if (Math.abs(velocityX) < ScreenUtil.dpToPx(CustomApplication.appContext, 40.0F)) {
                    return true;
                }
                // The motion must be mostly horizontal: vx 900 and vy 300 give 3, which passes;
                // with vy 0 the float division gives Infinity, which also passes.
                if ((Math.abs(velocityX) / Math.abs(velocityY)) > 2) {
                    // A right-to-left move of over 100 px is consumed and ignored, while a
                    // left-to-right move of over 100 px closes the screen.
                    if ((e1.getRawX() - e2.getRawX()) > 100) {
                        return true;
                    } else if (e2.getRawX() - e1.getRawX() > 100) {
                        exitActivity();
                        return true;
                    }
                }
                // Any other fling falls through to the default listener, which returns false.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        ivBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        heroChange.setOnClickListener(this);
        tvCenter.setVisibility(View.VISIBLE);
        tvCenter.setText(R.string.hero_title);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setBackgroundResource(R.drawable.icon_question);
        // The cast assumes the right icon sits in a RelativeLayout; its margin and size are
        // converted from dp to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivRight.getLayoutParams();
        layoutParams.rightMargin = DensityUtil.dip2px(HeroActivity.this, 16.0F);
        layoutParams.width = DensityUtil.dip2px(HeroActivity.this, 24.0F);
        layoutParams.height = DensityUtil.dip2px(HeroActivity.this, 24.0F);
        ivRight.setLayoutParams(layoutParams);
        pager.setCurrentItem(1);

    }

    @Override
    public void onClick(View view) {
        // The back icon closes the screen, the question icon reopens the explanation, and the
        // change button reports an action and opens the account center.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                showExplainDialog();
                break;
            case R.id.hero_change:
                StatReporter.getInstance().reportAction(null, "1806", null);
                startActivity(new Intent(HeroActivity.this, AccountCenterActivity.class));
                break;
        }
    }

    /**
     * 显示英雄榜说明提示框
     */
    private void showExplainDialog() {
        StatReporter.getInstance().reportAction(null, "1802", null);
        // Inflated without a parent; it becomes the dialog window's content below.
        View hero_dl = LayoutInflater.from(this).inflate(R.layout.hero_ex_dl, null);
        ImageView close = (ImageView) hero_dl.findViewById(R.id.hero_ex_close);
        final Dialog heroDl = new Dialog(this, R.style.signin_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (heroDl != null && heroDl.isShowing()) {
                    heroDl.dismiss();
                }
            }
        });
        // The dialog is shown first, then its window gets the inflated content and is sized to the
        // full screen width and height.
        heroDl.show();
        heroDl.getWindow().setContentView(hero_dl);
        WindowManager.LayoutParams lp = heroDl.getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(HeroActivity.this);
        lp.height = ScreenUtil.getScreenHeight(HeroActivity.this);
        heroDl.getWindow().setAttributes(lp);
        // Back can close it, but a touch outside cannot, so the close icon or back are the only
        // ways out.
        heroDl.setCanceledOnTouchOutside(false);
        heroDl.setCancelable(true);
    }

    /**
     * 刷新英雄排行榜
     */
    public void refreshHeroData(final int mode) {
        // mode selects the page to show after the reload: 0 for the current ranking, any other
        // value for the last winners.
        showProgress();
        NetRequests.requestHeroList(CustomApplication.appContext, 0, null, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                // Updates the existing fragments rather than rebuilding the pager.
                updateHeroData(response, mode);
                hideProgress();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                hideProgress();
                // On failure the fragment picked by mode is told to end its refresh, and the lists
                // it holds are kept.
                refreshFragment(mode);
                ToastUtils.showToast("链接超时");
            }
        });
    }

    private void refreshFragment(int mode) {
        // Only mode 0 targets the current-ranking fragment; every other value goes to the
        // last-winners fragment.
        if (0 == mode) {
            realtimeRankFragment.finishRefresh();
        } else {
            lastWinnersFragment.finishRefresh();
        }
    }

    /**
     * 更新英雄排行数据
     */
    private void updateHeroData(ResponseMarker response, int mode) {
        THeroListResp tHeroListResp = (THeroListResp) response;
        heroList = tHeroListResp.getHeroList();
        lastHeroList = tHeroListResp.getLastHeroes();
        // Both fragments get new lists whatever the mode; mode only picks which page the pager
        // shows.
        realtimeRankFragment.updateHeroes(heroList);
        lastWinnersFragment.updateHeroes(lastHeroList);
        pager.setCurrentItem(mode);
    }

    public void showProgress() {
        // Created once and then reused for every later load.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(HeroActivity.this);
        }
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog exists or it is not showing, so success and error paths may
        // both call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored; the value returned is the one from the default
        // handling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void exitActivity() {
        // Goes through the overridden finish, so a swipe exit plays the same transition as the
        // back icon.
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finishing so that every exit path uses these enter and exit
        // animations.
        overridePendingTransition(R.anim.anim_pre_in, R.anim.anim_pre_out);
    }
}

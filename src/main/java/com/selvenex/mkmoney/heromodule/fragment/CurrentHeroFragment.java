/*
 * Shows a pull-to-refresh ranked list of heroes in which each row has a like button and a
 * rank-change arrow. The host passes a list through the constructor or updateHeroes. initView runs
 * from onViewCreated, builds the adapter and feeds it that list, so updateHeroes and finishRefresh
 * work only once the view exists. Pulling down asks the host HeroActivity for data with argument
 * 0. Tapping an unliked row's button sends a request carrying that hero's uid and marks the row
 * liked locally at once.
 */
package com.selvenex.mkmoney.heromodule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.heromodule.HeroActivity;
import com.selvenex.mkmoney.heromodule.bean.THeroListResp;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.view.PullToRefreshListView;

import java.util.Date;
import java.util.List;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

/**
 * 描述 ：本日英雄榜界面
 */
public class CurrentHeroFragment extends Fragment {
    private PullToRefreshListView listView;
    /**
     * May be null, which the adapter shows as an empty list.
     */
    private List<THeroListResp.Hero> heroes;

    /**
     * For the framework; HeroActivity builds its pages anew from each load and restores none.
     */
    public CurrentHeroFragment() {
    }

    /**
     * Kept by reference and handed to the adapter in initView; updateHeroes replaces it.
     */
    public CurrentHeroFragment(List<THeroListResp.Hero> heroes) {
        this.heroes = heroes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.herocurrent_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Stays null until initView runs; updateHeroes dereferences it.
     */
    private CurrentHeroAdapter adapter;

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.hero_curr);
        adapter = new CurrentHeroAdapter();
        listView.setCanRefresh(true);
        // onRefresh casts getActivity() to HeroActivity, so this fragment must be hosted by
        // HeroActivity or a pull throws ClassCastException. Argument 0 selects this page, while
        // the other page passes 1.
        listView.setPullRefreshListener(new PullToRefreshListView.PullRefreshListener() {
            @Override
            public void onRefresh() {
                ((HeroActivity) getActivity()).refreshHeroData(0);
            }

            // Left empty because the list is not paged.
            @Override
            public void onLoadMore() {
            }
        });
        listView.setAdapter(adapter);
        // setHeroes calls notifyDataSetChanged, so rows appear even though the adapter was
        // attached with no data.
        adapter.setHeroes(heroes);
    }

    /**
     * Call only after onViewCreated, because adapter and listView are null before that. It also
     * ends any pull-refresh in progress.
     */
    public void updateHeroes(List<THeroListResp.Hero> heroes) {
        this.heroes = heroes;
        adapter.setHeroes(heroes);
        finishRefresh();
    }

    public void finishRefresh() {
        // Hands the current time to the list when the refresh state ends.
        listView.onRefreshComplete(new Date());
    }


    /**
     * Reports action "1805", then sends a request with the number 1 and the hero's uid. The
     * response is only logged and errors are ignored, so a failed request leaves the row shown as
     * liked.
     */
    private void likeHero(String uid) {
        StatReporter.getInstance().reportAction(null, "1805", null);
        // Uses the application context, so the callback does not depend on this fragment still
        // being attached.
        NetRequests.requestHeroList(CustomApplication.appContext, 1, uid, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int responseId, ResponseMarker response) {
                //点赞结果只打印日志
                LogUtils.logDebugTag("uid", responseId + "");
            }

            @Override
            public void onError(int errorResponseId, VolleyError error) {

            }
        });
    }


    //adapters
    private class CurrentHeroAdapter extends BaseAdapter {
        private List<THeroListResp.Hero> heroes;

        public void setHeroes(List<THeroListResp.Hero> heroes) {
            this.heroes = heroes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is never reached for it.
            return heroes == null ? 0 : heroes.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads the list directly, so getItem and getItemId are not relied on here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CurrentHeroViewHolder holder;
            // Inflates a row only when none is recycled, and caches its child views in the tag so
            // later binds skip findViewById.
            if (convertView == null) {
                holder = new CurrentHeroViewHolder();
                convertView = View.inflate(CustomApplication.appContext, R.layout.hero_lv_item, null);
                holder.position = (TextView) convertView.findViewById(R.id.hero_it_num);
                holder.name = (TextView) convertView.findViewById(R.id.hero_itm_name);
                holder.value = (TextView) convertView.findViewById(R.id.hero_it_value);
                holder.changeIcon = (ImageView) convertView.findViewById(R.id.hero_it_iv);
                holder.likeButton = (ImageView) convertView.findViewById(R.id.hero_it_parse);
                holder.money = (TextView) convertView.findViewById(R.id.hero_it_money);
                convertView.setTag(holder);
            } else {
                holder = (CurrentHeroViewHolder) convertView.getTag();
            }
            final THeroListResp.Hero hero = heroes.get(position);
            holder.position.setText("" + hero.getPosition());
            holder.value.setText("英雄值" + hero.getHeroValue());
            if (hero.getNickName() == null) {
                holder.name.setText(hero.getUid());
            } else {
                holder.name.setText(hero.getNickName());
            }
            int like = hero.getLike();
            // Visibilities are reset on every bind because a recycled row may still carry another
            // row's state.
            holder.money.setVisibility(View.INVISIBLE);
            holder.likeButton.setVisibility(View.VISIBLE);
            holder.changeIcon.setVisibility(View.VISIBLE);
            // Only 0 and 1 are handled. Any other value keeps the image and clickability left by
            // whatever row last used this view.
            switch (like) {
                case 0:
                    holder.likeButton.setClickable(true);
                    // The listener captures this bind's hero and position, so a tap always acts on
                    // the row it was bound for.
                    holder.likeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            likeHero(hero.getUid());
                            //不等响应，先在本地标记为已点赞
                            heroes.get(position).setLike(1);
                            // Redraws the list, so this row now binds through case 1 and becomes
                            // unclickable without waiting for the server.
                            notifyDataSetChanged();
                        }
                    });
                    holder.likeButton.setImageResource(R.drawable.icon_zan_normal);
                    break;
                case 1:
                    // Blocks taps even though a listener from an earlier case-0 bind may still be
                    // attached.
                    holder.likeButton.setClickable(false);
                    holder.likeButton.setImageResource(R.drawable.icon_zan_selected);
                    break;
            }
            int changes = hero.getChanges();
            // 0 hides the arrow, 1 shows an up arrow and 2 a down arrow. Other values stay visible
            // with whatever image the recycled view last held.
            switch (changes) {
                case 0:
                    holder.changeIcon.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.changeIcon.setVisibility(View.VISIBLE);
                    holder.changeIcon.setImageResource(R.drawable.icon_arrows_up);
                    break;
                case 2:
                    holder.changeIcon.setVisibility(View.VISIBLE);
                    holder.changeIcon.setImageResource(R.drawable.icon_arrows_down);
                    break;
            }
            return convertView;
        }

        class CurrentHeroViewHolder {
            TextView position;
            TextView name;
            TextView value;
            TextView money;
            ImageView changeIcon;
            ImageView likeButton;
        }
    }
}

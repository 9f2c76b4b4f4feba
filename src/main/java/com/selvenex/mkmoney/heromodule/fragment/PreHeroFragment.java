/*
 * Shows a read-only pull-to-refresh ranked list in which each row gives the position, the name,
 * the hero value and an award amount. It reuses the same row layout as the liking page but hides
 * the like button and the change arrow. The host supplies the list through the constructor or
 * updateHeroes. initView, run from onViewCreated, builds the adapter and feeds it that list, so
 * updateHeroes and finishRefresh need the view to exist first. Pulling down asks the host
 * HeroActivity for data with argument 1.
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

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.heromodule.HeroActivity;
import com.selvenex.mkmoney.heromodule.bean.THeroListResp;
import com.selvenex.mkmoney.ui.view.PullToRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * 描述 ：上日英雄榜界面
 */
public class PreHeroFragment extends Fragment {
    private PullToRefreshListView listView;
    /**
     * Stays null until initView runs; updateHeroes dereferences it.
     */
    private PreHeroAdapter adapter;
    /**
     * May be null, which the adapter shows as an empty list.
     */
    private List<THeroListResp.Hero> heroes;

    /**
     * For the framework; HeroActivity builds its pages anew from each load and restores none.
     */
    public PreHeroFragment() {
    }

    /**
     * Kept by reference and handed to the adapter in initView; updateHeroes replaces it.
     */
    public PreHeroFragment(List<THeroListResp.Hero> heroes) {
        this.heroes = heroes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.heropre_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.hero_pre);
        adapter = new PreHeroAdapter();
        listView.setCanRefresh(true);
        listView.setPullRefreshListener(new PullToRefreshListView.PullRefreshListener() {
            // The cast requires HeroActivity as host. Argument 1 selects this page, while the
            // other page passes 0.
            @Override
            public void onRefresh() {
                ((HeroActivity)getActivity()).refreshHeroData(1);
            }

            // Left empty because the list is not paged.
            @Override
            public void onLoadMore() {

            }
        });
        listView.setAdapter(adapter);
        adapter.setHeroes(heroes);
    }

    /**
     * Call only after onViewCreated, because adapter and listView are null before that. It also
     * ends any pull-refresh in progress.
     */
    public void updateHeroes(List<THeroListResp.Hero> heroes){
        this.heroes = heroes;
        adapter.setHeroes(heroes);
        finishRefresh();
    }

    public void finishRefresh(){
        listView.onRefreshComplete(new Date());
    }

    //adapters
    private class PreHeroAdapter extends BaseAdapter {
        private List<THeroListResp.Hero> heroes;

        public void setHeroes(List<THeroListResp.Hero> heroes) {
            this.heroes = heroes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return heroes == null ? 0 : heroes.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads the list directly, so these two values are not relied on here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PreHeroViewHolder holder;
            // Inflates only when no row is recycled and caches the child views in the tag for
            // reuse.
            if (convertView == null) {
                holder = new PreHeroViewHolder();
                convertView = View.inflate(CustomApplication.appContext, R.layout.hero_lv_item, null);
                holder.position = (TextView) convertView.findViewById(R.id.hero_it_num);
                holder.name = (TextView) convertView.findViewById(R.id.hero_itm_name);
                holder.value = (TextView) convertView.findViewById(R.id.hero_it_value);
                holder.changeIcon = (ImageView) convertView.findViewById(R.id.hero_it_iv);
                holder.likeButton = (ImageView) convertView.findViewById(R.id.hero_it_parse);
                holder.money = (TextView) convertView.findViewById(R.id.hero_it_money);
                convertView.setTag(holder);
            } else {
                holder = (PreHeroViewHolder) convertView.getTag();
            }
            final THeroListResp.Hero hero = heroes.get(position);
            holder.position.setText("" + hero.getPosition());
            holder.value.setText("英雄值" + hero.getHeroValue());
            // Falls back to the uid only when the nickname is null; an empty nickname is still
            // shown as it is.
            if (hero.getNickName() == null) {
                holder.name.setText(hero.getUid());
            } else {
                holder.name.setText(hero.getNickName());
            }
            // All three visibilities are set on every bind so that recycled rows never keep
            // another row's state.
            holder.money.setVisibility(View.VISIBLE);
            holder.likeButton.setVisibility(View.INVISIBLE);
            holder.changeIcon.setVisibility(View.INVISIBLE);
            // String concatenation puts the amount after the symbol and a space; for example, 20
            // shows as "￥ 20".
            holder.money.setText("￥ " + hero.getAwardMoney());
            return convertView;
        }
        class PreHeroViewHolder {
            TextView position;
            TextView name;
            TextView value;
            TextView money;
            ImageView changeIcon;
            ImageView likeButton;
        }
    }
}

/*
 * Sets and clears the bound view fields of a HeroActivity for ButterKnife. The constructor looks
 * up each id with findRequiredViewAsType, which fails if a view is missing or has the wrong type.
 * unbind sets every field back to null, then drops the target.
 */
package com.selvenex.mkmoney.heromodule;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.view.PagerSlidingTabStrip;

/**
 * The type parameter lets the same binder fill fields on subclasses of HeroActivity.
 */
public class HeroActivityUnbinder<T extends HeroActivity> implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the bindings as cleared.
   */
  protected T target;

  public HeroActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is only used to build the error message when the lookup fails.
    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.heroNk = finder.findRequiredViewAsType(source, R.id.hero_nk, "field 'heroNk'", TextView.class);
    target.heroName = finder.findRequiredViewAsType(source, R.id.hero_name, "field 'heroName'", TextView.class);
    target.heroChange = finder.findRequiredViewAsType(source, R.id.hero_change, "field 'heroChange'", TextView.class);
    target.heroRanking = finder.findRequiredViewAsType(source, R.id.hero_ranking, "field 'heroRanking'", TextView.class);
    target.heroIv = finder.findRequiredViewAsType(source, R.id.hero_iv, "field 'heroIv'", ImageView.class);
    target.heroPraise = finder.findRequiredViewAsType(source, R.id.hero_praise, "field 'heroPraise'", TextView.class);
    target.heroRankTime = finder.findRequiredViewAsType(source, R.id.hero_rank_time, "field 'heroRankTime'", TextView.class);
    target.tabs = finder.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.heroValue = finder.findRequiredViewAsType(source, R.id.hero_value, "field 'heroValue'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.heroNk = null;
    target.heroName = null;
    target.heroChange = null;
    target.heroRanking = null;
    target.heroIv = null;
    target.heroPraise = null;
    target.heroRankTime = null;
    target.tabs = null;
    target.pager = null;
    target.heroValue = null;

    // Drops the reference so the activity is not held after unbinding.
    this.target = null;
  }
}

/*
 * Holds the hero-board response on top of the server time from TBaseResp. It carries the current
 * ranking, the previous period's winners, and the current user's own value, rank, rank change and
 * likes. Hero is the shared row type for both lists. The class only stores values and computes
 * nothing.
 */
package com.selvenex.mkmoney.heromodule.bean;

import com.selvenex.mkmoney.ui.bean.rspbean.TBaseResp;

import java.util.List;

/**
 * 描述 ： 英雄榜返回
 */
public class THeroListResp extends TBaseResp {
    private List<Hero> heroList;//本期实时排名
    private List<Hero> lastHeroes;//上期中奖名单
    private double heroValue;//本人英雄值
    /**
     * Same coding as Hero.changes; the int is stored as given, so values outside 0 to 2 are not
     * rejected here.
     */
    private int changes;//本人排名变化: 0不变 1上升 2下降
    private int likes;//本人获赞数
    private String period;//本期冲榜时间
    private int position;//本人排名

    public List<Hero> getHeroList() {
        return heroList;
    }

    public void setHeroList(List<Hero> heroList) {
        this.heroList = heroList;
    }

    public List<Hero> getLastHeroes() {
        return lastHeroes;
    }

    public void setLastHeroes(List<Hero> lastHeroes) {
        this.lastHeroes = lastHeroes;
    }

    public double getHeroValue() {
        return heroValue;
    }

    public void setHeroValue(double heroValue) {
        this.heroValue = heroValue;
    }

    public int getChanges() {
        return changes;
    }

    public void setChanges(int changes) {
        this.changes = changes;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Leaves out changes and likes, and appends TBaseResp's text so the server time shows too.
     */
    @Override
    public String toString() {
        return "THeroListResp{" +
                "heroList=" + heroList +
                ", lastHeroes=" + lastHeroes +
                ", heroValue=" + heroValue +
                ", position=" + position +
                ", period='" + period + '\'' +
                "} " + super.toString();
    }

    /**
     * 榜上的一个用户
     */
    public static class Hero {
        /**
         * The same row type serves both heroList and lastHeroes; awardMoney only matters for rows
         * in lastHeroes.
         */
        private int position;//排名
        private double heroValue;//英雄值
        private String nickName;
        private String uid;
        private int like;//本人是否已点赞: 0否 1是
        private int changes;//排名变化: 0不变 1上升 2下降
        /**
         * Whole yuan in an int, so a fractional amount cannot be held here, unlike heroValue,
         * which is a double.
         */
        private int awardMoney;//上期奖金(元)

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public double getHeroValue() {
            return heroValue;
        }

        public void setHeroValue(double heroValue) {
            this.heroValue = heroValue;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getChanges() {
            return changes;
        }

        public void setChanges(int changes) {
            this.changes = changes;
        }

        public int getAwardMoney() {
            return awardMoney;
        }

        public void setAwardMoney(int awardMoney) {
            this.awardMoney = awardMoney;
        }

        @Override
        public String toString() {
            // Only position, uid and heroValue appear, enough to tell rows apart in logs.
            return "Hero{" +
                    "position=" + position +
                    ", uid='" + uid + '\'' +
                    ", heroValue=" + heroValue +
                    '}';
        }
    }
}

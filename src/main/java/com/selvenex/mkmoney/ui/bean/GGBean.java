/*
 * A plain holder for one home-screen entry: a number, a local drawable id, a money text and a
 * name.
 */
package com.selvenex.mkmoney.ui.bean;

/**
 * 首页积分墙入口
 */
public class GGBean {
    private int id;//入口编号
    /**
     * A resource id, not a URL, so the icon comes from the app's own resources.
     */
    private int iconId;//本地图标资源id
    private String money;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

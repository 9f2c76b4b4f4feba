/*
 * Holds the most recently fetched ad list response for the whole process, through one eagerly
 * created instance that callers write with saveAdList and read back later.
 */
package com.selvenex.mkmoney.ui.manager;

import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdListResp;

/**
 * 保存最近一次获取的广告列表
 */
public class AdDataManager {
    private static final AdDataManager instance = new AdDataManager();

    private TGetAdListResp adList;

    public static AdDataManager getInstance() {
        return instance;
    }

    private AdDataManager() {
    }

    public void saveAdList(TGetAdListResp adList) {
        // Replaces any earlier list; passing null clears it.
        this.adList = adList;
    }

    /**
     * 还没有获取过时为 null
     */
    public TGetAdListResp getAdList() {
        return adList;
    }
}

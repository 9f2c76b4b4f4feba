/*
 * Extends the list-level ad fields from TAdResBase with the detail page's text, download address,
 * screenshots and task list.
 */
package com.selvenex.mkmoney.ui.bean.commonbean;

import java.util.List;

/**
 * 广告详情: 列表中的广告信息加上描述, 下载地址, 截图和任务
 */
public class TAdDetail extends TAdResBase {
    private String desc;//广告描述
    private String download;//apk下载地址
    /**
     * Each list stays null until a setter assigns it; the setters keep the caller's list rather
     * than a copy.
     */
    private List<String> imgUrls;//截图
    private List<TAdTaskBase> tasks;//任务列表

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public List<TAdTaskBase> getTasks() {
        return tasks;
    }

    public void setTasks(List<TAdTaskBase> tasks) {
        this.tasks = tasks;
    }

    @Override
    public String toString() {
        // Appends the superclass text, so the base ad fields print after the detail ones.
        return "TAdDetail{" +
                "desc='" + desc + '\'' +
                ", download='" + download + '\'' +
                ", imgUrls=" + imgUrls +
                ", tasks=" + tasks +
                "} " + super.toString();
    }
}

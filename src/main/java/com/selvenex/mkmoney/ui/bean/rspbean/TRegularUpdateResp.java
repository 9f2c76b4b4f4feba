/*
 * Carries the periodic report's answer: a config map, a map of feature switches keyed by module
 * id, and a list of push messages.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

import java.util.List;
import java.util.Map;

/**
 * 定时上报返回: 配置, 功能开关, 推送消息
 */
public class TRegularUpdateResp extends TBaseResp {
    /**
     * Values are typed Object, so each reader has to check the type before using an entry such as
     * minTaskRP.
     */
    private Map<String, Object> configs;//minTaskRP, maxTaskRP
    /**
     * Keys are module ids such as 100 and 101; the Integer values are stored as given.
     */
    private Map<Integer, Integer> moduleFeatures;//100 抢红包, 101 英雄榜
    private List<PushMsg> pushes;

    public Map<String, Object> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, Object> configs) {
        this.configs = configs;
    }

    public Map<Integer, Integer> getModuleFeatures() {
        return moduleFeatures;
    }

    public void setModuleFeatures(Map<Integer, Integer> moduleFeatures) {
        this.moduleFeatures = moduleFeatures;
    }

    public List<PushMsg> getPushes() {
        return pushes;
    }

    public void setPushes(List<PushMsg> pushes) {
        this.pushes = pushes;
    }

    @Override
    public String toString() {
        return "TRegularUpdateResp{" +
                "configs=" + configs +
                ", moduleFeatures=" + moduleFeatures +
                ", pushes=" + pushes +
                "} " + super.toString();
    }

    /**
     * 推送消息
     */
    public static class PushMsg {
        private String msg;
        /**
         * An int code; values outside 1 to 5 are kept unchanged.
         */
        private int pushType;//1新资源上架 2截图审核成功 3截图审核失败 4提现成功 5提现失败

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getPushType() {
            return pushType;
        }

        public void setPushType(int pushType) {
            this.pushType = pushType;
        }

        @Override
        public String toString() {
            return "PushMsg{" +
                    "msg='" + msg + '\'' +
                    ", pushType=" + pushType +
                    '}';
        }
    }
}

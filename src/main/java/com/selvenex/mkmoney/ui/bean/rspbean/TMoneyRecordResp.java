/*
 * Wraps a list of income and withdrawal records. Each MoneyRecord's type tells whether the row is
 * income, and from which source, or a withdrawal.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

import java.util.List;

/**
 * 收益/提现记录返回
 */
public class TMoneyRecordResp extends TBaseResp {
    private List<MoneyRecord> records;

    public List<MoneyRecord> getRecords() {
        return records;
    }

    public void setRecords(List<MoneyRecord> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return "TMoneyRecordResp{" +
                "records=" + records +
                "} " + super.toString();
    }

    /**
     * 一条记录
     */
    public static class MoneyRecord {
        private String iconUrl;
        private double money;
        private String name;
        /**
         * Negative only for a withdrawal, so the sign of type splits the two kinds; e.g. -1 is a
         * withdrawal and 3 is a check-in reward.
         */
        private int type;//收入: 0任务 1红包 2积分 3签到 4英雄榜; 提现: -1
        /**
         * Meaningful only for withdrawals; on income rows it keeps whatever was set, 0 by default.
         */
        private int status;//提现: 0处理中 1成功 2失败

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "MoneyRecord{" +
                    "name='" + name + '\'' +
                    ", money=" + money +
                    ", type=" + type +
                    ", status=" + status +
                    '}';
        }
    }
}

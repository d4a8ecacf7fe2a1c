/*
 * getRechargeList answer. Its data is a JSON array read as a list of DataBean choices. Each choice
 * carries an int id, a name and an int money amount, all 0 or null when absent.
 */
package com.telvitra.wucomic.service.entity;

import com.telvitra.wucomic.service.vo.base.BaseListVo;

/**
 * The recharge choices: pay money, get umoney U币.
 */
public class RechargeInfo extends BaseListVo<RechargeInfo.DataBean> {

    public static class DataBean {
        private int id;
        private String name;
        private int money;
        private int umoney;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMoney() {
            return money;
        }
    }
}

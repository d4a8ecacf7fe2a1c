/*
 * clockOn answer: code and msg, plus a DataBean carrying one int umoney value.
 */
package com.telvitra.wucomic.service.entity.learn;

import com.telvitra.wucomic.service.vo.base.BaseObjVo;

public class ClickInfo extends BaseObjVo<ClickInfo.DataBean> {

    public static class DataBean {
        private int umoney;

        public int getUmoney() {
            return umoney;
        }
    }
}

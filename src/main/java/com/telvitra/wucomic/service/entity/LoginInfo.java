/*
 * Login answer: the usual code and msg, plus a data object holding one int id.
 */
package com.telvitra.wucomic.service.entity;

import com.telvitra.wucomic.service.vo.base.BaseObjVo;

public class LoginInfo extends BaseObjVo<LoginInfo.DataBean> {

    public static class DataBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}

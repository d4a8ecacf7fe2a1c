/*
 * Common answer fields code and msg, both strings; the answer types here build on it.
 */
package com.telvitra.wucomic.service.vo.base;

public class BaseVo {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

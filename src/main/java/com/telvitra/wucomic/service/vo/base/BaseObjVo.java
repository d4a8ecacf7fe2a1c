/*
 * Answer shape whose data is one JSON object, read as T.
 */
package com.telvitra.wucomic.service.vo.base;

public class BaseObjVo<T> extends BaseVo {
    private T data;

    public T getData() {
        return data;
    }
}

/*
 * Answer shape whose data is a JSON array, read as a List of T.
 */
package com.telvitra.wucomic.service.vo.base;

import java.util.List;

public class BaseListVo<T> extends BaseVo {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}

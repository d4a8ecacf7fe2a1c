package com.telvitra.wucomic.service.entity;

import com.telvitra.wucomic.service.vo.base.BaseListVo;

import java.util.List;

/**
 * The reading tabs: one named list of comics per tab.
 */
public class ComicIndexRightInfo extends BaseListVo<ComicIndexRightInfo.DataBean> {

    public static class DataBean {
        private String name;
        private List<Comic> dataList;

        public String getName() {
            return name;
        }

        public List<Comic> getDataList() {
            return dataList;
        }
    }
}

/*
 * Gson target for the getIndexInfo answer. BaseObjVo supplies code and msg, and data holds a
 * DataBean with the ads and a list of sections. Each section is a ContentBean with an id, a name
 * and its own Comic list. Any of these lists is null when its key is missing from the JSON, so
 * callers must check before iterating.
 */
package com.telvitra.wucomic.service.entity;

import com.telvitra.wucomic.service.vo.base.BaseObjVo;

import java.util.List;

/**
 * The home page: banner ads and the sections of comics.
 */
public class ComicIndexInfo extends BaseObjVo<ComicIndexInfo.DataBean> {

    public static class DataBean {
        private List<Comic> ads;
        private List<ContentBean> content;

        public List<Comic> getAds() {
            return ads;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private int id;
            private String name;
            private List<Comic> contentIndexList;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<Comic> getContentIndexList() {
                return contentIndexList;
            }
        }
    }
}

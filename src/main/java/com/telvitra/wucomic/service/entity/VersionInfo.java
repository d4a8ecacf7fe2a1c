/*
 * appVersion answer: BaseObjVo's code and msg plus a DataBean with two strings, osDownloadurl and
 * osHotUrl, and two ints, osIsforce and osContentHot. The ints default to 0 when they are absent
 * from the JSON.
 */
package com.telvitra.wucomic.service.entity;

import com.telvitra.wucomic.service.vo.base.BaseObjVo;

public class VersionInfo extends BaseObjVo<VersionInfo.DataBean> {

    public static class DataBean {
        private String osDownloadurl;
        private String osHotUrl;
        private int osIsforce;
        private int osContentHot;

        public String getOsDownloadurl() {
            return osDownloadurl;
        }

        public String getOsHotUrl() {
            return osHotUrl;
        }

        public int getOsIsforce() {
            return osIsforce;
        }

        public int getOsContentHot() {
            return osContentHot;
        }
    }
}

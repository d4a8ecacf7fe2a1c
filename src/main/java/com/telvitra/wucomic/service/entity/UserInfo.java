/*
 * getUserInfo answer: BaseObjVo's code and msg plus a DataBean describing the account. The
 * DataBean includes a umoney balance and a property list of bought items. Gson fills every field
 * by name, so renaming a field breaks the mapping unless the JSON key changes too. ZJApplication
 * keeps an instance that all screens can read.
 */
package com.telvitra.wucomic.service.entity;

import com.telvitra.wucomic.service.vo.base.BaseObjVo;

import java.util.List;

public class UserInfo extends BaseObjVo<UserInfo.DataBean> {

    public static class DataBean {
        private int id;
        private int userType;
        private String vip;
        private String nick;
        private String avatars;
        private int umoney;
        /**
         * Null rather than empty when the JSON has no property key.
         */
        private List<PropertyBean> property;

        public int getId() {
            return id;
        }

        public int getUserType() {
            return userType;
        }

        public String getVip() {
            return vip;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatars() {
            return avatars;
        }

        public int getUmoney() {
            return umoney;
        }

        public List<PropertyBean> getProperty() {
            return property;
        }

        /**
         * Something the user has bought: a chapter id and its category.
         */
        public static class PropertyBean {
            /**
             * A String, while ComicDetail ids are ints, so one side must be converted before the
             * two are compared.
             */
            private String contentId;
            private int type;

            public String getContentId() {
                return contentId;
            }

            public int getType() {
                return type;
            }
        }
    }
}

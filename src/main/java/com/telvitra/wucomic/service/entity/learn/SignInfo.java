package com.telvitra.wucomic.service.entity.learn;

import com.telvitra.wucomic.service.vo.base.BaseListVo;

/**
 * This week's clock-on days from Sunday to today.
 */
public class SignInfo extends BaseListVo<SignInfo.DataBean> {

    public static class DataBean {
        // 0 = clocked on, 1 = not
        private int clockOnStatus;

        public int getClockOnStatus() {
            return clockOnStatus;
        }

        public void setClockOnStatus(int clockOnStatus) {
            this.clockOnStatus = clockOnStatus;
        }
    }
}

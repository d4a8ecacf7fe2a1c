/*
 * register answer carrying only BaseVo's code and msg.
 */
package com.telvitra.wucomic.service.entity;

import com.telvitra.wucomic.service.vo.base.BaseVo;

public class RegisterInfo extends BaseVo {
}

/*
 * Fixes BaseObjVo's type parameter to RegisterOne and adds no members of its own.
 */
package com.telvitra.wucomic.service.vo.learn;

import com.telvitra.wucomic.service.entity.RegisterOne;
import com.telvitra.wucomic.service.vo.base.BaseObjVo;

public class RegisterOneVo extends BaseObjVo<RegisterOne> {
}

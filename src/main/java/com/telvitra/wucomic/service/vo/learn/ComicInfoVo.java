/*
 * Fixes BaseListVo's type parameter to Comic and adds no members of its own.
 */
package com.telvitra.wucomic.service.vo.learn;

import com.telvitra.wucomic.service.entity.Comic;
import com.telvitra.wucomic.service.vo.base.BaseListVo;

public class ComicInfoVo extends BaseListVo<Comic>{
}

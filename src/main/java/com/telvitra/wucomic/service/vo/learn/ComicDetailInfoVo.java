/*
 * Fixes BaseListVo's type parameter to ComicDetail and adds no members of its own.
 */
package com.telvitra.wucomic.service.vo.learn;

import com.telvitra.wucomic.service.entity.ComicDetail;
import com.telvitra.wucomic.service.vo.base.BaseListVo;

public class ComicDetailInfoVo extends BaseListVo<ComicDetail> {
}

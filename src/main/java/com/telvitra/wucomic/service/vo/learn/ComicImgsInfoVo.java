/*
 * Fixes BaseListVo's type parameter to ComicImgs and adds no members of its own.
 */
package com.telvitra.wucomic.service.vo.learn;

import com.telvitra.wucomic.service.entity.ComicImgs;
import com.telvitra.wucomic.service.vo.base.BaseListVo;

public class ComicImgsInfoVo extends BaseListVo<ComicImgs>{
}

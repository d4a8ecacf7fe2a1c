/*
 * Fixes BaseObjVo's type parameter to UploadFile and adds no members of its own.
 */
package com.telvitra.wucomic.service.vo.homeschool;

import com.telvitra.wucomic.service.entity.UploadFile;
import com.telvitra.wucomic.service.vo.base.BaseObjVo;

public class UploadFileVo extends BaseObjVo<UploadFile> {
}

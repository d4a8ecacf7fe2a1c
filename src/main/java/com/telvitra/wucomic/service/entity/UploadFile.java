/*
 * Holds one downloadurl string. It has no setter, so reflection fills it.
 */
package com.telvitra.wucomic.service.entity;

public class UploadFile {
    private String downloadurl;

    public String getDownloadurl() {
        return downloadurl;
    }
}

/*
 * Holds the single imgUrl string from a server answer; it has no setter.
 */
package com.telvitra.wucomic.service.entity;

public class ComicImgs {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}

/*
 * Event pairing a Comic with an int type, both fixed at construction; nothing in this class limits
 * which type values are allowed.
 */
package com.telvitra.wucomic.event.content;

import com.telvitra.wucomic.service.entity.Comic;

public class ContentSelectEvent {
    private Comic contentInfo;
    private int type;

    public ContentSelectEvent(Comic contentInfo, int type) {
        this.contentInfo = contentInfo;
        this.type = type;
    }

    public Comic getContentInfo() {
        return contentInfo;
    }

    public int getType() {
        return type;
    }
}

/*
 * Event wrapping one Comic, set once in the constructor and read back only through getComic.
 */
package com.telvitra.wucomic.event.content;

import com.telvitra.wucomic.service.entity.Comic;

public class ComicSelectEvent {
    private Comic comic;

    public ComicSelectEvent(Comic comic) {
        this.comic = comic;
    }

    public Comic getComic() {
        return comic;
    }
}

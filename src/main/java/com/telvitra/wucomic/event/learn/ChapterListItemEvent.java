/*
 * Event carrying one int position, set at construction and readable only afterwards.
 */
package com.telvitra.wucomic.event.learn;

public class ChapterListItemEvent {
    private int position;

    public ChapterListItemEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

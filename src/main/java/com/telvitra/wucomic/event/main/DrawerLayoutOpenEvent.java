/*
 * Event carrying one int openType, fixed at construction; the shown code gives its values no
 * meaning.
 */
package com.telvitra.wucomic.event.main;

public class DrawerLayoutOpenEvent {
    private int openType;

    public DrawerLayoutOpenEvent(int openType) {
        this.openType = openType;
    }

    public int getOpenType() {
        return openType;
    }
}

/*
 * Event object carrying a single final visible flag, fixed at construction.
 */
package com.telvitra.wucomic.event;

public class BottomBarVisibleEvent {
    public final boolean visible;

    public BottomBarVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}

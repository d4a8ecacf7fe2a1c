/*
 * MainAdapter checks instanceof HomeTitle to give this row the title layout, full span and
 * onTitleClick. Only itemTitle is read there; titleType is not.
 */
package com.telvitra.wucomic.service.entity;

/**
 * A section title row in the home grid.
 */
public class HomeTitle extends Comic {
    private String itemTitle;
    private int titleType;

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }
}

/*
 * Empty marker interface that the view callback interfaces all extend.
 */
package com.telvitra.wucomic.service.view.base;

public interface BaseView {

}

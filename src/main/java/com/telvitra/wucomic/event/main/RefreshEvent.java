/*
 * Fieldless event class; an instance signals by its type alone.
 */
package com.telvitra.wucomic.event.main;

public class RefreshEvent {
}

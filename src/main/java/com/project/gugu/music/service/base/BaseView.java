package com.project.gugu.music.service.base;

/**
 * Marker of the views a presenter reports to.
 */
public interface BaseView {
}

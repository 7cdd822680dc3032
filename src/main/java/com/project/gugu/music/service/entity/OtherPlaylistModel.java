package com.project.gugu.music.service.entity;

/**
 * The answer of the other-playlist call (no envelope); no field of it is read in the app.
 */
public class OtherPlaylistModel {
}

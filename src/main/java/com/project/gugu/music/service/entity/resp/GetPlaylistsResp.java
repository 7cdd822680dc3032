package com.project.gugu.music.service.entity.resp;

/**
 * The FM tab list (data of the tab-list call); no field of it is read in the app.
 */
public class GetPlaylistsResp {
}

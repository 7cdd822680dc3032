/*
 * Stand-in (stubs/) for the NewPipe extractor's PlaylistInfoItem: a playlist found by search. Not
 * the extractor's code.
 */
package org.schabi.newpipe.extractor.playlist;

import org.schabi.newpipe.extractor.InfoItem;

public class PlaylistInfoItem extends InfoItem {
    public PlaylistInfoItem(int serviceId, String url, String name) {
        super(InfoType.PLAYLIST, serviceId, url, name);
    }
}

/*
 * Joins one page of YouTube playlist items with the items of all later pages, for
 * CollectPresenter.playlistItems.
 */
package com.project.gugu.music.service.presenter;

import com.google.api.services.youtube.model.PlaylistItem;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

class PlaylistItemsMerger implements BiFunction<List<PlaylistItem>, List<PlaylistItem>,
        List<PlaylistItem>> {

    final CollectPresenter presenter;

    PlaylistItemsMerger(CollectPresenter presenter) {this.presenter = presenter;}

    @Override
    public List<PlaylistItem> apply(List<PlaylistItem> firstPage,
                                    List<PlaylistItem> nextPages) throws Exception {
        // The first page comes first, then the later pages, so the playlist order is kept and
        // duplicates are not removed.
        List<PlaylistItem> newList = new ArrayList<>();
        newList.addAll(firstPage);
        newList.addAll(nextPages);
        return newList;
    }
}

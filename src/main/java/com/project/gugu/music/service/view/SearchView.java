/*
 * Callbacks a search presenter uses to deliver a page of video or playlist results with its next
 * page URL, keyword suggestions, or a failure.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;

import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;

public interface SearchView extends BaseView {
    void onSearchVideoForResult(List<InfoItem> infoItemList,String nextPageUrl);
    void onSearchPlaylistForResult(List<InfoItem> infoItemList,String nextPageUrl);
    void onError();
    void onSearchForKeyword(List<String> infoItemList);

}

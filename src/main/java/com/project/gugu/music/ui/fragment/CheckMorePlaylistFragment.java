/*
 * The playlists tab built on CheckMoreVideoFragment, which keeps its search, paging and refresh
 * flow. This class changes the search filter, the adapter and how a page is shown. It keeps two
 * lists in the same order: the search results, and the row beans built from them. A row's position
 * therefore finds its search result.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.adapter.SearchPlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;

/**
 * The singer page's playlists tab: the playlists a search for the keyword finds, paged like the
 * songs tab. A tap opens the playlist's songs.
 */
public class CheckMorePlaylistFragment extends CheckMoreVideoFragment {
    /**
     * mItems and mDatas grow together, so index i in one matches index i in the other.
     */
    private List<InfoItem> mItems = new ArrayList<>();
    private List<SearchPlayListModel.ItemsBean> mDatas = new ArrayList<>();
    private SearchPlaylistAdapter mAdapter;

    public static Fragment getInstance(String keyword) {
        return withKeyword(new CheckMorePlaylistFragment(), keyword);
    }

    @Override
    protected String getContentFilter() {
        return "playlists";
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        mAdapter = new SearchPlaylistAdapter(getContext(), mDatas, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<SearchPlayListModel.ItemsBean>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, SearchPlayListModel.ItemsBean data, int position) {
                // Reads the search result rather than the row bean, because the bean holds only a
                // name and cover while opening a playlist needs its URL.
                InfoItem item = mItems.get(position);
                // Opens the playlist screen, passing the id the presenter parses from the URL and
                // the name as the title.
                CommonActivity.start(getContext(), CommonActivity.PLAYLIST,
                        "playlistId", getPresenter().getPlaylistId(item.getUrl()), "title", item.getName());
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, SearchPlayListModel.ItemsBean data, int position) {
                return false;
            }
        });
        return mAdapter;
    }

    @Override
    protected int showItems(List<InfoItem> items) {
        // A fresh search or a refresh replaces both lists, and a load-more page appends to them.
        if (!isLoadMore) {
            mItems.clear();
            mDatas.clear();
        }
        for (InfoItem item : items) {
            // the adapter's row: the playlist's name and cover
            NormalPlaylistModel.ItemsBean.SnippetBean snippet = new NormalPlaylistModel.ItemsBean.SnippetBean();
            snippet.setTitle(item.getName());
            snippet.setThumbnails(new NormalPlaylistModel.ItemsBean.SnippetBean.ThumbnailsBean());
            snippet.getThumbnails().setMedium(new NormalPlaylistModel.ItemsBean.SnippetBean.ThumbnailsBean.MediumBean());
            snippet.getThumbnails().getMedium().setUrl(item.getThumbnailUrl());
            SearchPlayListModel.ItemsBean row = new SearchPlayListModel.ItemsBean();
            row.setSnippet(snippet);
            mItems.add(item);
            mDatas.add(row);
        }
        // Redraws the whole list after every page.
        mAdapter.notifyDataSetChanged();
        // Returns the total row count, so a load-more page with no results still keeps the earlier
        // rows and the success layout.
        return mDatas.size();
    }
}

package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The singer page's playlists tab for a search keyword; the search itself is not wired up yet.
 */
public class CheckMorePlaylistFragment extends Fragment {

    public static Fragment getInstance(String keyword) {
        Fragment fragment = new CheckMorePlaylistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }
}

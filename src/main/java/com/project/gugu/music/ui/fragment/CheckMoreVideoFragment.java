package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The singer page's songs tab for a search keyword; the search itself is not wired up yet.
 */
public class CheckMoreVideoFragment extends Fragment {

    public static Fragment getInstance(String keyword) {
        Fragment fragment = new CheckMoreVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }
}

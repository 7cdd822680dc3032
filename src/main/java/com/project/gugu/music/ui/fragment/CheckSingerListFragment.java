/*
 * Hosts two tabs for one keyword, a video list and a playlist list, in a ViewPager linked to a
 * TabLayout. The keyword comes from the Bundle that getInstance fills. init builds both child
 * fragments with that keyword, pairs them with two title strings in the pager adapter, and
 * connects tabs to pager. onStart then sizes the tab indicator. No presenter, view callback or
 * data load is used.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.project.gugu.music.R;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.ui.adapter.MyFragmentPagerAdapter;
import com.project.gugu.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 查看歌手的视频和歌单标签
 */
public class CheckSingerListFragment extends BaseFragment {
    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    private List<Fragment> list = new ArrayList<>();
    private String[] title;
    private MyFragmentPagerAdapter pagerAdapter;
    private String keyword;

    /**
     * No presenter is needed, since this fragment only hosts child pages.
     */
    @Override
    public BasePresenter creatPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_singer_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before the view is made, so init, which uses the keyword, finds it set;
        // getArguments is null unless the fragment was made by getInstance.
        keyword = getArguments().getString("keyword");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseView creatView() {
        return null;
    }

    @Override
    public void init() {
        // Nothing is loaded here, so the success layout is shown at once.
        showSuccessLayout();
        // 视频和歌单标签
        list.add(CheckMoreVideoFragment.getInstance(keyword));
        list.add(CheckMorePlaylistFragment.getInstance(keyword));

        // Titles match list by index: the first labels the CheckMoreVideoFragment tab, the second
        // the playlist tab.
        title = new String[]{getResources().getString(R.string.singer_song), getResources().getString(R.string.singer_playlist)};

        //获取Fragment的时候需要使用getChildFragmentManager方法
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list, title);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the tab layout's queue so it runs after the current pass, when the tabs have
        // been set up by init.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //设置指示器长度
                pagerAdapter.setIndicator(tabLayout, 30, 30);
            }
        });
    }

    @Override
    public void getData() {

    }

    /**
     * Stores the text under "keyword", the key onCreateView reads back.
     */
    public static final Fragment getInstance(String text) {
        Fragment fragment = new CheckSingerListFragment();
        Bundle bundleArgs = new Bundle();
        bundleArgs.putString("keyword", text);
        fragment.setArguments(bundleArgs);
        return fragment;
    }

}

package com.project.gugu.music.ui.adapter;

import android.content.Context;

import com.project.gugu.music.service.entity.SingerModel;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * The "more singers" list: singer rows as SingerAdapter shows them.
 */
public class SingerMoreAdapter extends SingerAdapter {

    /**
     * Takes the same arguments as SingerAdapter and adds no behaviour of its own.
     */
    public SingerMoreAdapter(Context context, List<SingerModel.ArtistsBean> datas, SwipeMenuRecyclerView recyclerView) {
        super(context, datas, recyclerView);
    }
}

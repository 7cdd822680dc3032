/*
 * Binds each hot search word into the text view of its row.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;

import java.util.List;

/**
 * Adapter for the hot search words, one word a row.
 */
public class HotWordAdapter extends BaseAdapter<String> {

    public HotWordAdapter(Context context, List<String> datas, RecyclerView recyclerView) {
        // Every row uses the hot-word layout, and the word list is handed to the base adapter as
        // is.
        super(context, R.layout.item_hot_word_layout, datas, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, String data) {
        // The word string is the row's whole content.
        holder.setText(R.id.text_hot_word, data);
    }
}

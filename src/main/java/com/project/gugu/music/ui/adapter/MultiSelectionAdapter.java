/*
 * Abstract RecyclerView adapter for selection lists. It inflates a fixed row layout and finds the
 * title, selection mark and cover views in an inner ViewHolder, and subclasses bind each row in
 * convert. Subclasses can read selectedIds, a list of long ids, to decide which rows show as
 * selected; setSelectedIds swaps that list and redraws every row.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.gugu.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a selection list: a row shows its title, cover and whether it is selected.
 */
public abstract class MultiSelectionAdapter<T> extends RecyclerView.Adapter<MultiSelectionAdapter<T>.ViewHolder> {
    protected Context mContext;
    private List<T> list;
    /**
     * Starts empty, so convert can check it before any selection is set.
     */
    protected List<Long> selectedIds = new ArrayList<>();

    public abstract void convert(MultiSelectionAdapter<T>.ViewHolder holder, T bean);

    public MultiSelectionAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public MultiSelectionAdapter<T>.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_multi_selection_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MultiSelectionAdapter<T>.ViewHolder viewHolder, int i) {
        // Binding is left wholly to the subclass, which has to set every view, because holders are
        // reused across rows.
        convert(viewHolder, list.get(i));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setSelectedIds(List<Long> mSelectedids) {
        // Stores the caller's list itself, so later changes to that list are seen on the next
        // bind. notifyDataSetChanged rebinds all rows, since any of them may change.
        selectedIds = mSelectedids;
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, which is why its type is written
     * MultiSelectionAdapter<T>.ViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView select_flag;
        public ImageView img_cover;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
            select_flag = itemView.findViewById(R.id.select_flag);
            img_cover = itemView.findViewById(R.id.img_cover);
        }
    }
}

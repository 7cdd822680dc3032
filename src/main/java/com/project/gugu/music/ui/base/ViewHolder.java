/*
 * Holds one inflated row for a RecyclerView adapter and caches the row's child views by id, so
 * each id is searched for only until it is found. The holder sets itself as the row view's tag,
 * which lets get return the same holder when it is given that view again.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for the app's adapters: it keeps the inflated row and caches its child views by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();
    private View mConvertView;
    private int mPosition;

    public ViewHolder(View itemView, int position) {
        super(itemView);
        mConvertView = itemView;
        mPosition = position;
        // get casts this tag back to a ViewHolder, so replacing the view's tag elsewhere makes
        // that cast fail.
        itemView.setTag(this);
    }

    /**
     * Inflates the layout into a new holder, or reuses the holder of a given convert view.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, @LayoutRes int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), position);
        }
        // Assumes the view was built by this class, because only the constructor sets this tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        // An id that is not found is cached as null, and because a null entry triggers the search,
        // it is searched for again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * Returns this so calls can be chained. The view must be a TextView, or the cast throws
     * ClassCastException.
     */
    public ViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }
}

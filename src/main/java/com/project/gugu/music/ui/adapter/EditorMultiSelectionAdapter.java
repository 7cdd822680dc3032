/*
 * Base adapter for a reorderable playlist editor: subclasses fill each row through convert, while
 * this class wires taps and touches to one OnClickGesture listener. A tap reports the item with
 * its current position, and touching the drag handle or the cover calls drag with the row's
 * holder. swapItems moves an item in the backing list and notifies the move. The list given to the
 * constructor is kept as the same reference, so moves also change the caller's list.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.gugu.music.R;
import com.project.gugu.music.utils.OnClickGesture;

import java.util.ArrayList;
import java.util.List;

public abstract class EditorMultiSelectionAdapter<T> extends RecyclerView.Adapter<EditorMultiSelectionAdapter.ViewHolder> {
    protected Context mContext;
    private List<T> list;
    /**
     * Ids of the selected entries, for subclasses to check in convert; setSelectedIds replaces the
     * whole list.
     */
    protected List<Long> selectedIds = new ArrayList<>();
    private OnClickGesture<T> onSelectedListener;

    public abstract void convert(EditorMultiSelectionAdapter<T>.ViewHolder holder, T bean);

    public EditorMultiSelectionAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public EditorMultiSelectionAdapter<T>.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_playlist_editor_music, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EditorMultiSelectionAdapter.ViewHolder viewHolder, int i) {
        // Out-of-range positions are ignored instead of throwing.
        if (i < 0 || i >= list.size()) return;
        final T bean = list.get(i);
        convert(viewHolder, bean);
        // The position is read at click time, so a click after a move reports the row's new index.
        viewHolder.itemView.setOnClickListener(v -> {
            if (onSelectedListener != null) {
                onSelectedListener.selected(bean, viewHolder.getAdapterPosition());
            }
        });
        // Both the handle and the cover can start a drag; each bind sets fresh listeners bound to
        // this row's item.
        viewHolder.drag_handle.setOnTouchListener(viewHolder.getOnTouchListener(bean));
        viewHolder.img_cover.setOnTouchListener(viewHolder.getOnTouchListener(bean));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_cover;
        TextView title;
        TextView channel_title;
        ImageView drag_handle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_cover = itemView.findViewById(R.id.img_cover);
            title = itemView.findViewById(R.id.text_title);
            channel_title = itemView.findViewById(R.id.text_channel_title);
            drag_handle = itemView.findViewById(R.id.drag_handle);
        }

        /**
         * Returns a touch listener that calls performClick on every event and calls drag on the
         * first finger down; returning false lets the view keep handling the touch.
         */
        View.OnTouchListener getOnTouchListener(T object) {
            return (view, event) -> {
                view.performClick();
                if (onSelectedListener != null
                        && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    onSelectedListener.drag(object, this);
                }
                return false;
            };
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public List<T> getItems() {
        return list;
    }

    /**
     * Keeps the given list itself rather than a copy, and rebinds all rows so the selection marks
     * update.
     */
    public void setSelectedIds(List<Long> mSelectedids) {
        selectedIds = mSelectedids;
        notifyDataSetChanged();
    }

    public void setSelectedListener(OnClickGesture<T> listener) {
        onSelectedListener = listener;
    }

    public void unsetSelectedListener() {
        onSelectedListener = null;
    }

    /**
     * Moves, rather than swaps, an item: [A, B, C, D] moved from 0 to 2 becomes [B, C, A, D]. If
     * either index is out of range it returns false and leaves the list unchanged.
     */
    public boolean swapItems(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0) {
            return false;
        }

        if (fromPosition >= list.size() || toPosition >= list.size()) {
            return false;
        }

        list.add(toPosition, list.remove(fromPosition));

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}

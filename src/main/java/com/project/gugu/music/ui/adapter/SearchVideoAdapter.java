/*
 * Binds video search results to rows showing a centre-cropped thumbnail, title and channel, and
 * lets the user save a result to a list. Tapping a row's more button opens the shared
 * CollectDialog; when a list is picked, the presenter saves that video under the chosen list id.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;

import java.util.List;

public class SearchVideoAdapter extends BaseAdapter<SearchVideoResultModel.ItemsBean> {

    /**
     * One presenter and one dialog serve all rows. Each more-button click replaces the dialog's
     * listener, so a pick saves the row that was clicked last.
     */
    private CollectPresenter presenter;
    private CollectDialog dialog;

    public SearchVideoAdapter(Context context, List<SearchVideoResultModel.ItemsBean> datas, RecyclerView recyclerView) {
        super(context, R.layout.item_search_video_layout, datas, recyclerView);
        presenter = new CollectPresenter(mContext);
        dialog = new CollectDialog(mContext);
    }

    @Override
    public void convert(final ViewHolder holder, SearchVideoResultModel.ItemsBean data) {

        // The medium thumbnail URL is read without null checks. icon_squre shows while loading and
        // on failure.
        Glide.with(mContext).load(data.getSnippet().getThumbnails().getMedium().getUrl())
                .error(R.mipmap.icon_squre)
                .centerCrop()
                .placeholder(R.mipmap.icon_squre)
                .dontAnimate()
                .into((ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.text_title, data.getSnippet().getTitle());
        holder.setText(R.id.text_channel_title, data.getSnippet().getChannelTitle());
        holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(long listId) {
                        // Passes the title, channel, video id and thumbnail URL, then two empty
                        // strings and 0L, then the list id the dialog reported.
                        presenter.saveItemList(data.getSnippet().getTitle(),data.getSnippet().getChannelTitle(),
                                data.getId().getVideoId(),data.getSnippet().getThumbnails().getMedium().getUrl(),
                                "","",0L,listId);

                    }
                });
            }
        });

    }
}

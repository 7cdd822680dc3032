/*
 * Lets the user pick several YouTube playlists from a checkable list and reports the picked ones.
 * The constructor that takes playlists copies each playlist's snippet title into a parallel list
 * of strings, so row i, title i and playlist i share an index. onCreate binds views and calls
 * init, which sets up a multiple-choice list backed by those titles. The set button gathers the
 * checked rows into playlists and passes them to the listener, while cancel just dismisses.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.api.services.youtube.model.Playlist;
import com.project.gugu.music.R;
import com.project.gugu.music.ui.customview.CheckableRelaytiveView;

import java.util.ArrayList;
import java.util.List;

public class ImprotPlaylistDialog extends Dialog {


    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.list_view)
    ListView listView;
    private List<Playlist> playlists;
    private OnImportDialogeListener mListener;
    private String languageKey;
    private String languageValue;
    /**
     * Reused buffer for checked playlists; it is cleared on each confirm, and the same list
     * instance goes to the listener.
     */
    private List<Playlist> mPlaylists=new ArrayList<>();
    /**
     * Titles in the same order as playlists; its size bounds the checked-row scan.
     */
    private List<String> list=new ArrayList<>();
    public ImprotPlaylistDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);


    }

    public ImprotPlaylistDialog(@NonNull Context context, List<Playlist> playlists) {
        super(context);
        this.playlists=playlists;
        getPlaylistTitle(playlists);
    }

    protected ImprotPlaylistDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public void setOnImportListener(OnImportDialogeListener listener) {
        mListener = listener;
    }
    @OnClick({R.id.btn_set, R.id.btn_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_set:
                // Example: with titles A, B, C and rows 0 and 2 checked, the listener receives
                // playlists 0 and 2 in that order.
                mPlaylists.clear();
                for (int i=0;i<list.size();i++){
                    if (listView.isItemChecked(i)){
                        mPlaylists.add(playlists.get(i));
                    }
                }
                mListener.onConfirm(mPlaylists);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        tvTitle.setText(getContext().getText(R.string.side_import));
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        int height = size.y;
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        // On a 1080 by 1920 display this gives 972 wide and 1152 high.
        wlp.width = (int) (width * 0.9f);
        wlp.height = (int) (height * 0.6f);

        listView.setAdapter(new MyAdapter(list, getContext()));
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Checks the first row whose title equals languageKey; the loop stops at that match, so
        // later duplicates stay unchecked.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(languageKey)) {
                listView.setItemChecked(i, true);
                break;
            }
        }
    }
    /**
     * Appends rather than replaces, so each call adds titles after any already present.
     */
    public void getPlaylistTitle(List<Playlist> playlists){
        for (int i=0;i<playlists.size();i++){
           list.add(playlists.get(i).getSnippet().getTitle());
        }
    }
    /**
     * Shows each title on a CheckableRelaytiveView row; item ids are the positions, matching the
     * indices used when reading checked rows.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        private LayoutInflater inflater;

        public MyAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder holder;
            // A recycled row keeps its holder in the tag, so only new rows are inflated and looked
            // up; the title is reset every time because the row may have shown another position.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_improt_playlist_layout, null);
                holder.checkableRelaytiveView = view.findViewById(R.id.check_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.checkableRelaytiveView.setTitle(list.get(position));
            return view;
        }

        class ViewHolder {
            CheckableRelaytiveView checkableRelaytiveView;
        }

    }
    public interface OnImportDialogeListener {
        void onConfirm(List<Playlist> playlist);
    }
}

/*
 * Adapts AdSpotInfo records into AdSpotItem rows for a list view, each showing a spot number
 * beside a localized ad type label. Items enter through add or addAll, are read back in adapter
 * order through getItemList, and leave through a remove that checks the position first.
 */
package com.jalreza.libs.testsuite.viewdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalreza.libs.testsuite.R;
import com.jalreza.libs.testsuite.utils.AdSpotInfo;

import java.util.ArrayList;

/**
 * aism用Adリストアダプター
 */

public class AdSpotItemListAdapter extends ArrayAdapter<AdSpotItem> {

    public Context context;

    public AdSpotItemListAdapter(Context context) {
        // The layout resource is 0 because getView inflates ad_spots_item itself.
        super(context, 0);
        this.context = context;

    }

    /**
     * タイプローカライズ
     *
     * @param adType タイプ
     * @return ローカライズ後文字列
     */
    private String getAdTypeLocalize(String adType) {
        // Without a context no string resources can be read, so the type label is left blank.
        if (this.context == null) {
            return "";
        }
        // "vrm" maps to the video reward label, "instl" to the interstitial label, and any other
        // value to the error label; adType must be non-null.
        return adType.equals("vrm") ?
                this.context.getString(R.string.text_video_reward) :
                (adType.equals("instl") ?
                 this.context.getString(R.string.text_interstitial) :
                 this.context.getString(R.string.text_error));
    }

    /**
     * リストアイテム追加
     *
     * @param adSpotItem アイテム
     */
    public void add(AdSpotInfo adSpotItem) {
        super.add(new AdSpotItem(adSpotItem));
    }

    /**
     * リストアイテム取得
     *
     * @return アイテムList
     */
    public ArrayList<AdSpotItem> getItemList() {

        int count = this.getCount();
        // Copies the current items into a new list sized to the count, so later adds or removes on
        // the adapter leave the returned list unchanged; the items themselves are shared.
        ArrayList<AdSpotItem> infoList = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            infoList.add(this.getItem(i));
        }

        return infoList;
    }

    /**
     * Viewを取得します
     *
     * @param position    ポジション
     * @param convertView ビュー
     * @param parent      親
     * @return ビュー
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflaterView = convertView;

        // A recycled row is reused as is, and its text views are looked up again on every call.
        if (null == convertView) {
            inflaterView = LayoutInflater.from(this.getContext()).inflate(
                    R.layout.ad_spots_item,
                    parent,
                    false
            );
        }

        AdSpotItem item = this.getItem(position);

        // With no item at this position the row is returned without new text, so a recycled view
        // keeps what it showed before.
        if (null == item) {
            return inflaterView;
        }

        ((TextView) inflaterView.findViewById(R.id.text_ad_spot_num)).setText(item.spot);
        ((TextView) inflaterView.findViewById(R.id.text_ad_type)).setText(getAdTypeLocalize(item.adType));

        return inflaterView;
    }

    /**
     * アイテムすべて追加
     *
     * @param items アイテムList
     */
    public void addAll(ArrayList<AdSpotItem> items) {
        super.addAll(items);
    }

    /**
     * リストアイテム削除
     */
    public void remove(int position) {
        // Positions outside 0 to getCount() - 1 are ignored instead of throwing.
        if (position >= 0 && position < this.getCount()) {
            super.remove(this.getItem(position));
        }
    }
}

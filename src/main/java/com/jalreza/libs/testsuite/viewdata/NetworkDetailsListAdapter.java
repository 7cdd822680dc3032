/*
 * Shows the adapter status of each ad network in a list. Rows hold AdNetworkItem wrappers around
 * AdNetworkParameters, and every getView call asks the AdManager singleton whether the network's
 * adapter is present and can be created, then colors the status text to match. Rows are recycled
 * through a ViewHolder kept in each row's tag, and each row also shows whether its parameters
 * report a finished load.
 */
package com.jalreza.libs.testsuite.viewdata;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalreza.libs.testsuite.R;
import com.jalreza.libs.testsuite.utils.AdManager;
import com.jalreza.libs.testsuite.utils.AdNetworkParameters;

import java.util.ArrayList;

/**
 * アドネットワークリストアダプタ・クラス
 */
public class NetworkDetailsListAdapter extends ArrayAdapter<AdNetworkItem> {

    public NetworkDetailsListAdapter(Context context) {
        // 0 is passed as the layout resource because getView inflates network_details_item itself.
        super(context, 0);
    }

    /**
     * Holds a row's three text views so a recycled row needs no further findViewById lookups.
     */
    public class ViewHolder {
        public TextView classNameTextView;
        public TextView nwStatusView;
        public TextView loadedTextView;

        private ViewHolder() {}
    }

    /**
     * リストアイテム追加
     *
     * @param adNetworkParams パラメーター
     */
    public void add(AdNetworkParameters adNetworkParams) {
        super.add(new AdNetworkItem(adNetworkParams));
    }

    /**
     * アイテムすべて追加
     *
     * @param items アイテムList
     */
    public void addAll(ArrayList<AdNetworkItem> items) {
        super.addAll(items);
    }

    /**
     * アイテム取得
     *
     * @return アイテムList
     */
    public ArrayList<AdNetworkItem> getItemList() {

        int count = this.getCount();
        // Copies the items in adapter order; later adds or removes on the adapter leave this list
        // unchanged, though the items themselves are shared.
        ArrayList<AdNetworkItem> infoList = new ArrayList<>(count);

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
     * @param parent      親のビュー
     * @return 生成するビュー
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View inflaterView = convertView;

        // Only fresh rows get a new holder, so a recycled convertView must carry the holder stored
        // by setTag in this branch.
        if (null == convertView) {
            holder = new ViewHolder();
            inflaterView = LayoutInflater.from(this.getContext()).inflate(
                    R.layout.network_details_item,
                    parent,
                    false
            );
            holder.classNameTextView = ((TextView) inflaterView.findViewById(R.id.text_ad_network_name));
            holder.nwStatusView = ((TextView) inflaterView.findViewById(R.id.text_ad_network_status));
            holder.loadedTextView = (TextView) inflaterView.findViewById(R.id.text_ad_network_load_status);
            inflaterView.setTag(holder);
        } else {
            holder = (ViewHolder) inflaterView.getTag();
        }

        // The item and its parameters must be non-null, since both are dereferenced below.
        AdNetworkItem item = this.getItem(position);

        holder.classNameTextView.setText(item.className);

        // An adapter that is found but cannot be created is shown in red as unsupported on this OS
        // version.
        if (AdManager.getInstance().findAdNetworkAdapter(item.getParamsInfo())) {
            // createAdapterBase is called on every bind only to test its result for null; a
            // non-null adapter gives the black included label.
            if (AdManager.getInstance().createAdapterBase(item.getParamsInfo()) != null) {
                holder.nwStatusView.setText(R.string.text_included_adapter);
                // Each branch sets both the text and the color, because a recycled row still
                // carries the color of the last item it showed.
                holder.nwStatusView.setTextColor(Color.BLACK);
            } else {
                holder.nwStatusView.setText(R.string.text_not_support_os_version);
                holder.nwStatusView.setTextColor(Color.RED);
            }
        } else {
            holder.nwStatusView.setText(R.string.text_excluded_adapter);
            holder.nwStatusView.setTextColor(Color.RED);
        }

        if(item.getParamsInfo().isLoadComplete()) {
            holder.loadedTextView.setText(R.string.text_load_complete);
        }
        else {
            // Cleared explicitly so a recycled row does not keep the load-complete label from
            // another item.
            holder.loadedTextView.setText("");
        }

        return inflaterView;
    }

    /**
     * リストアイテム削除
     * @param position ポジション
     */
    public void remove(int position) {
        // Positions outside 0 to getCount() - 1 are ignored instead of throwing.
        if (position >= 0 && position < this.getCount()) {
            super.remove(this.getItem(position));
        }
    }

}

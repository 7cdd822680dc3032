/*
 * Shows the network parameter sets of one ad spot as a list and opens a detail screen for a tapped
 * entry. setAdSpotInfo has to be called before onActivityCreated, which reads adSpotInfo to fill
 * the adapter. A tap first checks that AdManager can build an adapter for the entry, then stores
 * this fragment's list adapter in AdManager and starts NetworkDetailsActivity with only the row
 * position.
 */
package com.jalreza.libs.testsuite.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.jalreza.interstitial.mediationadapter.AdapterBase;
import com.jalreza.libs.testsuite.R;
import com.jalreza.libs.testsuite.activities.NetworkDetailsActivity;
import com.jalreza.libs.testsuite.utils.AdManager;
import com.jalreza.libs.testsuite.utils.AdSpotInfo;
import com.jalreza.libs.testsuite.viewdata.AdNetworkItem;
import com.jalreza.libs.testsuite.viewdata.NetworkDetailsListAdapter;

import java.util.ArrayList;

public class AdSpotDetailsFragment extends ListFragment {
  public NetworkDetailsListAdapter adapter;
  public AdSpotInfo adSpotInfo;

  public NetworkDetailsListAdapter getAdapter() {
    return adapter;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    adapter = new NetworkDetailsListAdapter(getActivity());
    // Keys are copied into a list and each value is looked up again, so rows appear in HashMap
    // iteration order, not the order the networks were added.
    ArrayList<String> keys = new ArrayList<>(adSpotInfo.getNetworkParametersMap().keySet());
    for (String key : keys) {
      adapter.add(adSpotInfo.getNetworkParametersMap().get(key));
    }
    setListAdapter(adapter);
  }


  @Override
  public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    AdNetworkItem adNetworkItem = adapter.getItem(position);
    if (getActivity() == null) return;
    if (adNetworkItem == null) return;
    // A null result means no adapter could be made for this class name and ad type, so the user
    // gets a short toast and nothing opens.
    AdapterBase adapterBase = AdManager.getInstance().createAdapterBase(adNetworkItem.getParamsInfo());
    if (adapterBase == null) {
      String text = getActivity().getString(R.string.text_can_not_open);
      Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
      return;
    }

    Intent intent = new Intent(getActivity(), NetworkDetailsActivity.class);
    // Only the row index travels in the intent; it refers to a row of the adapter that is stored
    // in AdManager on the next line, before the activity starts.
    intent.putExtra("adapter_position", position);
    AdManager.getInstance().setNetworkDetailsListAdapter(adapter);
    getActivity().startActivity(intent);
  }


  public void setAdSpotInfo(AdSpotInfo adSpotInfo) {
    this.adSpotInfo = adSpotInfo;
  }



}

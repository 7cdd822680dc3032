/*
 * Lists every ad spot held in AdManager's AdMediaInfo and opens AdSpotDetailActivity for a tapped
 * spot, passing its spot number. AdManager must already hold an AdMediaInfo, which setInitResponse
 * builds, because onActivityCreated dereferences it without a check.
 */
package com.jalreza.libs.testsuite.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.jalreza.common.Log;
import com.jalreza.libs.testsuite.activities.AdSpotDetailActivity;
import com.jalreza.libs.testsuite.utils.AdManager;
import com.jalreza.libs.testsuite.utils.AdMediaInfo;
import com.jalreza.libs.testsuite.viewdata.AdSpotItem;
import com.jalreza.libs.testsuite.viewdata.AdSpotItemListAdapter;

import java.util.ArrayList;

public class AdSpotsFragment extends ListFragment {
  public AdSpotItemListAdapter adapter;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    adapter = new AdSpotItemListAdapter(getActivity());
    AdMediaInfo adMediaInfo = AdManager.getInstance().getAdMediaInfo();
    // Rows follow the HashMap iteration order of the spot numbers, so they are neither guaranteed
    // sorted nor in request order.
    ArrayList<Integer> keys = new ArrayList<>(adMediaInfo.getSpots().keySet());
    for (Integer key : keys) {
      adapter.add(adMediaInfo.getSpots().get(key));
    }
    setListAdapter(adapter);
  }

  @Override
  public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    AdSpotItem adSpotItem = adapter.getItem(position);
    if (getActivity() == null) return;
    if (adSpotItem == null) return;
    // Type "error" marks a requested spot that the init response did not contain; tapping such a
    // row only logs and opens nothing.
    if (adSpotItem.getAdSpotInfo().getType().equals("error")) {
      Log.d("未対応の枠No");
      return;
    }
    Intent intent = new Intent(getActivity(), AdSpotDetailActivity.class);
    intent.putExtra("ad_spot_no", adSpotItem.getAdSpotInfo().getSpotNo());
    getActivity().startActivity(intent);
  }
}

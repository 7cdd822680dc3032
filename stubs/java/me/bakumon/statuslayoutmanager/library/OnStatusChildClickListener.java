/*
 * Stand-in (stubs/) for StatusLayoutManager's click callback (me.bakumon.statuslayoutmanager), a
 * library no registry serves: taps on the empty and error layouts' click views.
 */
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public interface OnStatusChildClickListener {
    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);

    void onCustomerChildClick(View view);
}

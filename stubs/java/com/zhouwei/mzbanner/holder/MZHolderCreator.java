/*
 * Stand-in (stubs/) for MZBannerView's holder factory (com.zhouwei.mzbanner.holder), a library no
 * registry serves: makes one page holder for each banner page.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}

// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library), not served by the
// registry: an item that names its view type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

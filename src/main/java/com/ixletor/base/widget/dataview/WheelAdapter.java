package com.ixletor.base.widget.dataview;

/**
 * getItem and getCurrentId take the same index, so each shown text is paired with its ID.
 */
public interface WheelAdapter {

    /**
     * 获取滚动项目的 数量
     *
     * @return the wheel size
     */
    int getItemsCount();

    /**
     * 获取滚动项目的 最大长度
     *
     * @return the maximum length
     */
    int getMaximumLength();

    /**
     * 获取 滚动显示 的项目
     *
     * @param index 项的索引
     * @return 显示的内容
     */
    String getItem(int index);

    /**
     * 获取 滚动项目 ID
     *
     * @param index 项的索引
     * @return ID
     */
    String getCurrentId(int index);

}

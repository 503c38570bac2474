package com.galsalor.zhihuianfang.ui.widget.wheel;

/**
 * 轮选控件数据接口的实现
 */
public interface WheelAdapter {

    /**
     * 获取项目个数
     * @return 项目个数
     */
    int getItemsCount();

    /**
     * 获取指定项目，注意：index 0-based
     * @param index 指定的项目的索引值
     * @return 指定的项目的数据
     */
    String getItem(int index);

    /**
     * 在项目列表中最大的项目长度 (in characters)
     * @return 最大的项目长度
     */
    int getMaximumLength();
}

/*
 * Callbacks for a view that shows refreshed scrolling messages as styled text and the full list of
 * profit entries.
 */
package com.ixletor.qupei.module.master.view;

import android.text.SpannableStringBuilder;

import com.ixletor.qupei.module.master.model.AllProfitData;

import java.util.ArrayList;
import java.util.List;

public interface MasterView {
    //刷新滚动消息
    void refreshMessage(ArrayList<SpannableStringBuilder> datas);

    //全部收益
    void getAllProfitData(List<AllProfitData.AllProfitBean> dataLst);
}

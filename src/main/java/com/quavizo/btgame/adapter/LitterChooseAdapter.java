/*
 * Reuses TypeChooseAdapter's selection, highlight and click behaviour, and only inflates a
 * different item layout.
 */
package com.quavizo.btgame.adapter;

import android.content.Context;

import com.quavizo.btgame.R;

import java.util.List;

/**
 * 游戏列表筛选弹窗里的字母网格。
 * 每项为"显示文字@取值"，显示"@"前的文字；点中的一项高亮，直到releaseSelected
 */
public class LitterChooseAdapter extends TypeChooseAdapter {

    public LitterChooseAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_litter_choose);
    }
}

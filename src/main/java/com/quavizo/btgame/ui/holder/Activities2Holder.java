/*
 * Binds one activity row: the picture, loaded through loadImageNoFade with a horizontal
 * placeholder, and a publish date in yyyy-MM-dd form.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.ActivitiesInfoBean;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.util.List;

public class Activities2Holder extends BaseHolder<ActivitiesInfoBean> {

    @Bind(R.id.iv_game_image)
    public BaseImageView ivGameImage;
    @Bind(R.id.tv_time)
    public TextView tvTime;

    ActivitiesInfoBean activitiesInfoBean;

    public Activities2Holder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDatas(List<ActivitiesInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        activitiesInfoBean=mDatas.get(position);
        ivGameImage.loadImageNoFade(activitiesInfoBean.getPic(),R.mipmap.ic_placeholder_horizontal);

        try {
            // fabutime is whole seconds as a string, scaled to milliseconds. If parsing throws,
            // the exception is caught and tvTime keeps whatever text the recycled view already
            // had.
            long timeStamp =Long.parseLong(activitiesInfoBean.getFabutime())*1000;
            tvTime.setText(Utils.formatTimeStamp(timeStamp,"yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Binds a GameInfoBean row in one of three forms. When index_tutui is 1 it shows an image
 * recommendation; otherwise it shows a text row, either a normal game entry (isTypeCollection 0)
 * or a fixed "must-play collection" entry (isTypeCollection 1). ButterKnife supplies the views
 * from their @Bind ids, and init reads the host fragment from the tag_first tag and the tag colour
 * list from resources. setDatas stores the bean whose game id itemClick later passes to the host.
 * For normal entries it builds one tag view per label through createTagView, whose fallback
 * colours come from getColor.
 */
package com.quavizo.btgame.ui.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.BaseImageView;
import com.quavizo.btgame.widget.tag.TagCloudLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameListHolder extends BaseHolder<GameInfoBean> {

    BaseFragment baseFragment;
    GameInfoBean gameInfoBean;
    @Bind(R.id.iv_figure_push)
    public BaseImageView ivFigurePush;
    @Bind(R.id.tv_game_title)
    public TextView tvGameTitle;
    @Bind(R.id.tv_id_tag)
    public TextView tvIdTag;
    @Bind(R.id.gameIconIV)
    public BaseImageView gameIconIV;
    @Bind(R.id.tv_tag)
    TextView tvTag;
    @Bind(R.id.tv_apply_reward)
    TextView tvApplyReward;
    @Bind(R.id.ll_tag)
    LinearLayout llTag;
    @Bind(R.id.tag_cloud_layout)
    TagCloudLayout tagCloudLayout;
    @Bind(R.id.iv_speed_tag)
    ImageView ivSpeedTag;
    @Bind(R.id.tv_game_name)
    public TextView tvGameName;
    @Bind(R.id.ll_rootview)
    public LinearLayout llRootview;
    @Bind(R.id.ll_game_figure_push)
    public LinearLayout llGameFigurePush;
    /**
     * Colour strings from R.array.color_list, loaded once in init. getColor cycles through them,
     * and Color.parseColor in createTagView must be able to read each one.
     */
    private List<String> colorList;


    public GameListHolder(View itemView) {
        super(itemView);

    }

    /**
     * The text row and the image banner both open the game detail through the host's OnGameDetail,
     * using the bean stored by the last setDatas.
     */
    @OnClick({R.id.ll_rootview, R.id.iv_figure_push})
    public void itemClick() {
        if (baseFragment != null && baseFragment instanceof OnGameDetail) {
            ((OnGameDetail) baseFragment).goGameDetail(gameInfoBean.getGameid());
        }
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);

        colorList = Arrays.asList(mContext.getResources().getStringArray(R.array.color_list));

    }

    @Override
    public void setDatas(List<GameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        this.gameInfoBean = mDatas.get(position);
        // Both branches set the visibility of both containers, since a recycled holder keeps the
        // previous row's state.
        if (gameInfoBean.getIndex_tutui() == 1) {
            //图片推荐
            llGameFigurePush.setVisibility(View.VISIBLE);
            llRootview.setVisibility(View.GONE);
            ivFigurePush.loadImageNoFade(gameInfoBean.getImgurl(), R.mipmap.ic_placeholder_horizontal);
            tvIdTag.setText(gameInfoBean.getTitle2());
            tvGameTitle.setText(gameInfoBean.getTitle());

        } else {
            //文字列表推荐
            llGameFigurePush.setVisibility(View.GONE);
            llRootview.setVisibility(View.VISIBLE);

            if (gameInfoBean.getIsTypeCollection() == 0) {
                //原始的游戏列表
                ivSpeedTag.setVisibility(TextUtils.isEmpty(gameInfoBean.getApkjiasudir()) ? View.GONE : View.VISIBLE);
                llTag.setVisibility(View.GONE);
                tagCloudLayout.setVisibility(View.VISIBLE);
                GlideLoadHelper.getInstance().loadBTPortrait(gameInfoBean.getGameicon(), gameIconIV);

                String gameName = gameInfoBean.getGamename();
                // Here a name longer than 9 characters keeps its first 9 characters plus "...", so
                // a 12-character name shows 9 characters and the dots.
                if (gameName.length() > 9) {
                    tvGameName.setText(gameName.substring(0, 9) + "...");
                } else {
                    tvGameName.setText(gameName);
                }

                // The list is rebuilt on every bind and passed on even when empty; a null or empty
                // biaoqianarr gives drawLayoutViews an empty list.
                List<View> views = new ArrayList<>();
                if (gameInfoBean.getBiaoqianarr() != null && gameInfoBean.getBiaoqianarr().size() > 0) {
                    for (GameInfoBean.BiaoqianBean biaoqianBean : gameInfoBean.getBiaoqianarr()) {
                        views.add(createTagView(biaoqianBean));
                    }
                }
                tagCloudLayout.drawLayoutViews(views);

                // The background and text colour are set back to the red-outline style here
                // because the collection branch switches tvTag to a white-on-red style.
                tvTag.setBackgroundResource(R.drawable.shape_red_tag_stroke);
                tvTag.setTextColor(mContext.getResources().getColor(R.color.color_red));
                if (!TextUtils.isEmpty(gameInfoBean.getShoufabiaoqian())) {
                    tvTag.setText(gameInfoBean.getShoufabiaoqian());
                    tvTag.setVisibility(View.VISIBLE);
                } else {
                    tvTag.setVisibility(View.GONE);
                }

                // A positive maximum rebate shows "申请\n返利", otherwise "福利\n详情". A value that is
                // not an integer also shows "福利\n详情".
                try {
                    if (Integer.parseInt(gameInfoBean.getFl_zuigaobili()) > 0) {
                        tvApplyReward.setText("申请\n返利");
                    } else {
                        tvApplyReward.setText("福利\n详情");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvApplyReward.setText("福利\n详情");
                }

            } else if (gameInfoBean.getIsTypeCollection() == 1) {
                //必玩游戏推荐
                ivSpeedTag.setVisibility(View.GONE);
                llTag.setVisibility(View.VISIBLE);
                tagCloudLayout.setVisibility(View.GONE);
                gameIconIV.loadLocalImage(R.drawable.ic_game_recommended_collection, R.mipmap.ic_placeholder);
                // The collection entry ignores the bean's own name, icon and labels and shows
                // fixed text with a local drawable.
                tvGameName.setText("必玩游戏推荐合集");
                tvApplyReward.setText("查看");
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText("推荐");
                tvTag.setBackgroundResource(R.drawable.shape_red_radius_2);
                tvTag.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // Fake bold is added to the existing paint flags, anti-aliasing included.
            tvApplyReward.getPaint().setFlags(tvApplyReward.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        }
    }


    /**
     * Inflates layout_tagview without a parent, sets the label text and gives it a rounded
     * GradientDrawable with a corner radius of 4. The background uses the label's own bgcolor when
     * it is set and parseable. If it is empty, or Color.parseColor throws, the colour falls back
     * to getColor(position) using the inherited position field, so every fallback tag in one row
     * gets the same colour.
     */
    private View createTagView(GameInfoBean.BiaoqianBean biaoqianBean) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_tagview, null);
        TextView tagBtn = (TextView) itemView.findViewById(R.id.tag_btn);
        tagBtn.setText(biaoqianBean.getBiaoqian());

        GradientDrawable gd = new GradientDrawable();
        if (TextUtils.isEmpty(biaoqianBean.getBgcolor())) {
            gd.setColor(Color.parseColor(getColor(position)));
        } else {
            try {
                gd.setColor(Color.parseColor(biaoqianBean.getBgcolor()));
            } catch (Exception e) {
                e.printStackTrace();
                gd.setColor(Color.parseColor(getColor(position)));
            }
        }

        gd.setCornerRadius(4.0F);
        tagBtn.setBackgroundDrawable(gd);

        return itemView;
    }

    /**
     * Indexes by position modulo the list size: with 6 colours, position 3 gives index 3 and
     * position 14 gives 14 % 6 = 2. The first branch only skips the modulo, since position % size
     * equals position whenever position < size.
     */
    public String getColor(int position) {
        return position < colorList.size() ? colorList.get(position) : colorList.get(position % colorList.size());
    }

}

/*
 * Binds one coupon row. init looks up the child views, and setDatas restyles them by status before
 * filling in the text. An unused coupon gets active colours and no status stamp. Any other status
 * greys the row and shows a used or past-due stamp, or no stamp for an unrecognised status.
 * Expiry, price and descriptions are then set, and the descriptions depend on the coupon type.
 */
package com.quavizo.btgame.ui.holder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.CouponsBean;
import com.quavizo.btgame.utils.Utils;

import java.util.List;

import yyydjk.com.library.CouponView;

public class CouponsHolder extends BaseHolder<CouponsBean.CouponsInfoBean> {

    private CouponView mCouponViewLeft;
    private LinearLayout mLlPrice;
    private TextView mTvPrice;
    private TextView mTvPriceDes;
    private CouponView mCouponViewRight;
    private TextView mTvCouponTitle;
    private View mViewDot1;
    private TextView mTvValidityPeriod;
    private TextView mTvValidityPeriodDate;
    private View mViewDot2;
    private TextView mTvCouponDes;
    private TextView mTvCouponUsage;
    private ImageView mIvFunnyCoupon;
    private ImageView mIvFunnyCouponStatus;

    /**
     * The bean for the current position, kept from the latest setDatas call.
     */
    CouponsBean.CouponsInfoBean couponsInfoBean;

    public CouponsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        // setDatas dereferences every field assigned here, so this lookup has to have run on the
        // holder's view first.
        mCouponViewLeft = (CouponView) mView.findViewById(R.id.couponViewLeft);
        mLlPrice = (LinearLayout) mView.findViewById(R.id.ll_price);
        mTvPrice = (TextView) mView.findViewById(R.id.tv_price);
        mTvPriceDes = (TextView) mView.findViewById(R.id.tv_price_des);
        mCouponViewRight = (CouponView) mView.findViewById(R.id.couponViewRight);
        mTvCouponTitle = (TextView) mView.findViewById(R.id.tv_coupon_title);
        mViewDot1 = mView.findViewById(R.id.view_dot_1);
        mTvValidityPeriod = (TextView) mView.findViewById(R.id.tv_validity_period);
        mTvValidityPeriodDate = (TextView) mView.findViewById(R.id.tv_validity_period_date);
        mViewDot2 = mView.findViewById(R.id.view_dot_2);
        mTvCouponDes = (TextView) mView.findViewById(R.id.tv_coupon_des);
        mTvCouponUsage = (TextView) mView.findViewById(R.id.tv_coupon_usage);
        mIvFunnyCoupon = (ImageView) mView.findViewById(R.id.iv_funny_coupon);
        mIvFunnyCouponStatus = (ImageView) mView.findViewById(R.id.iv_funny_coupon_status);
    }

    @Override
    public void setDatas(List<CouponsBean.CouponsInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);

        couponsInfoBean = mDatas.get(position);


        // Each branch sets every colour, dot and stamp property. A recycled view that last showed
        // a used coupon must be fully reset when it shows an unused one.
        if (couponsInfoBean.getStatus() == CouponsBean.CouponsInfoBean.mTabUnUsed) {
            mCouponViewLeft.setBackgroundResource(R.drawable.shape_coupons_red_radius_right);
            mTvCouponTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_normal));
            mTvValidityPeriod.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            mTvValidityPeriodDate.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            mTvCouponDes.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            mTvCouponUsage.setTextColor(ContextCompat.getColor(mContext, R.color.color_28b9fe));

            mViewDot1.setBackgroundResource(R.drawable.dot_gray_999999);
            mViewDot2.setBackgroundResource(R.drawable.dot_gray_999999);

            mIvFunnyCoupon.setImageResource(R.mipmap.ic_funny_coupon_red);
            mIvFunnyCouponStatus.setVisibility(View.GONE);
        } else {
            mCouponViewLeft.setBackgroundResource(R.drawable.shape_coupons_gary_radius_right);
            mTvCouponTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_dcdcdc));
            mTvValidityPeriod.setTextColor(ContextCompat.getColor(mContext, R.color.color_dcdcdc));
            mTvValidityPeriodDate.setTextColor(ContextCompat.getColor(mContext, R.color.color_dcdcdc));
            mTvCouponDes.setTextColor(ContextCompat.getColor(mContext, R.color.color_dcdcdc));
            mTvCouponUsage.setTextColor(ContextCompat.getColor(mContext, R.color.color_dcdcdc));

            mViewDot1.setBackgroundResource(R.drawable.dot_gray_dcdcdc);
            mViewDot2.setBackgroundResource(R.drawable.dot_gray_dcdcdc);

            mIvFunnyCoupon.setImageResource(R.mipmap.ic_funny_coupon_gray);
            mIvFunnyCouponStatus.setVisibility(View.VISIBLE);
            if (couponsInfoBean.getStatus() == CouponsBean.CouponsInfoBean.mTabUsed) {
                mIvFunnyCouponStatus.setImageResource(R.mipmap.ic_funny_coupon_used);
            } else if (couponsInfoBean.getStatus() == CouponsBean.CouponsInfoBean.mTabPastDue) {
                mIvFunnyCouponStatus.setImageResource(R.mipmap.ic_funny_coupon_past_due);
            } else {
                // A greyed row whose status is neither used nor past due shows no stamp.
                mIvFunnyCouponStatus.setVisibility(View.GONE);
            }
        }

        mTvCouponTitle.setText(couponsInfoBean.getName());
        mTvPrice.setText(couponsInfoBean.getAmount());
        try {
            // The 1000L literal makes the product a long even for an int seconds value. For
            // example, 3,000,000 × 1000 = 3,000,000,000, which is past int's 2,147,483,647 limit.
            long timeStamp = couponsInfoBean.getExpiry() * 1000L;
            mTvValidityPeriodDate.setText(Utils.formatTimeStamp(timeStamp, "yyyy-MM-dd HH:mm:ss过期"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever getName set above, the title shows this fixed text; the name reaches the screen
        // only through the type 1 description.
        mTvCouponTitle.setText("首充优惠券");
        // Types other than 0 and 1 leave both descriptions with the recycled view's previous text.
        if (couponsInfoBean.getType() == 0) {
            mTvPriceDes.setText("网游区通用");
            mTvCouponDes.setText("限手机网游区使用");
        } else if (couponsInfoBean.getType() == 1) {
            mTvPriceDes.setText("指定游戏专用");
            mTvCouponDes.setText(couponsInfoBean.getName() + "专用");
        }
    }
}

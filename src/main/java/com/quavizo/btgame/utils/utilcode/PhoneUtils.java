/*
 * Queries the TelephonyManager for SIM readiness and phone type, and opens the system dialer with
 * a number already filled in.
 */
package com.quavizo.btgame.utils.utilcode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * @Description: 电话相关
 */
public class PhoneUtils {

    /**
     * SIM卡是否可用
     *
     * @param context
     * @return
     */
    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so an absent, locked or unknown SIM returns false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 设备是否为手机
     *
     * @param context
     * @return
     */
    public static boolean isPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without telephony reports PHONE_TYPE_NONE and returns false; GSM, CDMA and SIP
        // types return true.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 打开拨号界面
     *
     * @param context
     * @param phoneNumber
     */
    public static void dial(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
        // place the call. A null number becomes "tel:null".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.quavizo.btgame.utils.utilcode;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 运行时权限申请，结果由页面的onRequestPermissionsResult转交回来
 */
public class XPermissionUtils {

    private static final SparseArray<OnPermissionListener> mListeners = new SparseArray<>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    /**
     * 申请权限，已全部授予(或系统低于6.0)时直接回调授予
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param listener
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        mListeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
    }

    /**
     * 由Activity/Fragment的onRequestPermissionsResult调用
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = mListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        mListeners.remove(requestCode);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && grantResults.length > 0) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[denied.size()]));
        }
    }

    private static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}

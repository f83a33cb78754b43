/*
 * Builds a black-on-white QR code Bitmap with ZXing. The text is encoded at medium error
 * correction with a one-module margin, and the resulting bit matrix is copied pixel by pixel into
 * an ARGB_8888 bitmap.
 */
package com.quavizo.btgame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.quavizo.btgame.utils.utilcode.SizeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 图片生成
 */
public class BitmapUtils {

    /**
     * 生成二维码图片
     *
     * @param context
     * @param text    二维码内容
     * @param width   宽(px)，未测量(<=0)时取200dp
     * @param height  高(px)，未测量(<=0)时取200dp
     * @return 内容为空或编码失败时为null
     */
    public static Bitmap createQRImage(Context context, String text, int width, int height) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            width = SizeUtils.dp2px(context, 200);
            // Falls back to a square of 200dp, and a single non-positive side replaces both.
            height = width;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // Sizes come from the matrix, not the request, because the writer returns a larger
            // matrix when the content needs more modules than fit.
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major order: with w of 600, the cell at x 5, y 2 lands at index 1205,
                    // matching setPixels with stride w.
                    pixels[y * w + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}

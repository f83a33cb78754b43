// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): an image given by its url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}

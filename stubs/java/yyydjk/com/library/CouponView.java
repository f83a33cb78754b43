// Stand-in for CouponView (yyydjk.com.library): a LinearLayout with the coupon look, a row of small
// semicircle notches cut along its left and right edges.
package yyydjk.com.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CouponView extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float gap;

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        // The radius, gap and white notches are fixed here, unlike the library, which reads them
        // from XML attributes.
        radius = 3 * density;
        gap = 3 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = (int) ((getHeight() - gap) / (2 * radius + gap));
        if (count <= 0) {
            return;
        }
        float start = (getHeight() - count * (2 * radius + gap) + gap) / 2 + radius;
        for (int i = 0; i < count; i++) {
            float y = start + i * (2 * radius + gap);
            canvas.drawCircle(0, y, radius, paint);
            canvas.drawCircle(getWidth(), y, radius, paint);
        }
    }
}

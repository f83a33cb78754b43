/*
 * Builds a six-digit payment password entry from a row of masked boxes and a digit keypad inflated
 * from a layout. Key presses append to or delete from one StringBuilder, and after each change the
 * boxes are redrawn from its length, so the buffer is the only state. Reaching six digits fires
 * the finish callback; callers read the digits with getStrPassword and reset with clearEdit.
 */
package com.quavizo.btgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavizo.btgame.R;

/**
 * @Description: 6位支付密码输入：密码框 + 数字键盘。输满6位时回调OnPasswordInputFinish。
 * 布局中的tv_forget_pswd(忘记密码)与pay_keyboard_space(键盘左下空白键)由调用方设置点击事件
 */
public class PassView extends LinearLayout {

    /**
     * Sets both the number of boxes and the maximum buffer length.
     */
    private static final int PASSWORD_LENGTH = 6;

    public interface OnPasswordInputFinish {
        void inputFinish();
    }

    /**
     * Filled by initBoxes; refreshBoxes relies on every slot being set.
     */
    private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    private final StringBuilder mPassword = new StringBuilder();
    private OnPasswordInputFinish mOnFinishInput;

    public PassView(Context context) {
        this(context, null);
    }

    public PassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A parent that adds this view with explicit params, including inflation from XML,
        // replaces these params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot true places the inflated views inside this layout, so the findViewById
        // calls below can find the boxes and the keypad.
        LayoutInflater.from(context).inflate(R.layout.widget_pass_view, this, true);
        initBoxes(context);
        // Must run after inflation, because the keypad container comes from the layout.
        initKeyboard((ViewGroup) findViewById(R.id.widget_pass_keyboard));
    }

    private void initBoxes(Context context) {
        LinearLayout boxes = (LinearLayout) findViewById(R.id.widget_pass_boxes);
        // Line width is the density truncated to an int, with a minimum of 1px: a density of 2.75
        // gives 2px.
        int line = Math.max(1, (int) getResources().getDisplayMetrics().density);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(line, Color.parseColor("#CCCCCC"));
        boxes.setBackgroundDrawable(border);
        // Padding equal to the stroke width keeps the boxes from covering the border.
        boxes.setPadding(line, line, line, line);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#CCCCCC"));
                // Dividers go only between boxes, so six boxes get five dividers.
                boxes.addView(divider, new LayoutParams(line, LayoutParams.MATCH_PARENT));
            }
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Width 0 with weight 1 splits the row evenly across the boxes.
            boxes.addView(box, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mBoxes[i] = box;
        }
    }

    /**
     * 数字键的tag为对应数字，pay_keyboard_del为删除键
     */
    private void initKeyboard(ViewGroup group) {
        // Walks the keypad tree recursively. The delete key and the tagged digit keys get
        // listeners, and nested containers are searched. Any other view, such as the blank key, is
        // left for the caller.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.pay_keyboard_del) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete on an empty buffer does nothing.
                        if (mPassword.length() > 0) {
                            mPassword.deleteCharAt(mPassword.length() - 1);
                            refreshBoxes();
                        }
                    }
                });
            } else if (child.getTag() instanceof String) {
                // The tag string is appended as it is, so each digit key's tag must be exactly one
                // character for the filled boxes to match the digits.
                final String digit = (String) child.getTag();
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputDigit(digit);
                    }
                });
            } else if (child instanceof ViewGroup) {
                initKeyboard((ViewGroup) child);
            }
        }
    }

    private void inputDigit(String digit) {
        // Presses after six digits are ignored, so the callback cannot fire again until a digit is
        // deleted or the buffer is cleared.
        if (mPassword.length() >= PASSWORD_LENGTH) {
            return;
        }
        mPassword.append(digit);
        refreshBoxes();
        // Fires only on the press that reaches exactly six, after the boxes are redrawn.
        if (mPassword.length() == PASSWORD_LENGTH && mOnFinishInput != null) {
            mOnFinishInput.inputFinish();
        }
    }

    private void refreshBoxes() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Box i shows a dot when i is less than the length, so a length of 4 fills boxes 0 to
            // 3 and leaves 4 and 5 blank.
            mBoxes[i].setText(i < mPassword.length() ? "●" : "");
        }
    }

    /**
     * 输满6位时的回调，传null取消
     */
    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        mOnFinishInput = onFinishInput;
    }

    /**
     * 已输入的密码
     */
    public String getStrPassword() {
        return mPassword.toString();
    }

    /**
     * 清空已输入的密码
     */
    public void clearEdit() {
        // Clearing does not call the finish listener.
        mPassword.setLength(0);
        refreshBoxes();
    }
}

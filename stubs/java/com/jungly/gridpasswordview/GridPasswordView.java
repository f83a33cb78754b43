// Stand-in for GridPasswordView (com.jungly.gridpasswordview): a 6-digit password field. Its EditText
// carries the app's id "inputView" (declared in the app's resources), as the library's own did.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    private EditText inputView;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inputView = new EditText(context);
        inputView.setId(getResources().getIdentifier("inputView", "id", context.getPackageName()));
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setSingleLine(true);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getPassWord() {
        return inputView.getText().toString();
    }
}

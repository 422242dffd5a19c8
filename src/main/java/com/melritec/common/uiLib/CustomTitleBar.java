/*
 * Builds a horizontal title bar entirely in code. It holds a back icon, a hidden start menu text,
 * a title that takes the remaining width and a hidden end button. All spacing comes from one 12dp
 * padding measured once in the constructor. The class only lays the views out, and callers reach
 * each child through the getters to set text, visibility and clicks.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title bar: back button and an optional text/icon menu at the start, the title, an optional text button at the end. */
public class CustomTitleBar extends LinearLayout {
    private final ImageView leftBtn;
    private final TextView leftIconMenu;
    private final TextView title;
    private final TextView rightBtn;

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp is converted to pixels and truncated, so at density 2.625 it gives 31.5, kept as
        // 31. The bar's minimum height is four of these, which is 124 pixels there.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);

        leftBtn = new ImageView(context);
        leftBtn.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        leftBtn.setPadding(pad, pad, pad, pad);
        addView(leftBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        leftIconMenu = textView(context, pad);
        addView(leftIconMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Width 0 with weight 1 gives the title all the space left after the side views, so it is
        // centred between them and not across the whole bar.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightBtn = textView(context, pad);
        addView(rightBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Side texts start GONE and take no room until a caller makes them visible.
     */
    private static TextView textView(Context context, int pad) {
        TextView tv = new TextView(context);
        tv.setPadding(pad, 0, pad, 0);
        tv.setVisibility(View.GONE);
        return tv;
    }

    public View getTitleBarLeftBtn() {
        return leftBtn;
    }

    public TextView getLeftIconMenu() {
        return leftIconMenu;
    }

    public TextView getTitleBarTitle() {
        return title;
    }

    public TextView getTitleBarRightBtn() {
        return rightBtn;
    }
}

/*
 * Error panel built in code as a vertical stack of image, message and a retry text, hidden until
 * showErrorState makes it visible. A retry tap goes through the single listener held in a field,
 * which may be set before or after showing. Nothing in this class hides the panel again; callers
 * do that with setVisibility.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.common.R;

/** Error state over a page: an optional image, the message and an optional retry action. Hidden until shown. */
public class DataErrorView extends LinearLayout {
    public interface OnErrorClickListener {
        void onErrorClick();
    }

    private final ImageView imageView;
    private final TextView messageView;
    private final TextView actionView;
    private OnErrorClickListener listener;

    public DataErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Because the panel is clickable, it takes taps itself and they don't reach the page
        // beneath it.
        setClickable(true);
        setVisibility(GONE);
        imageView = new ImageView(context);
        addView(imageView);
        messageView = new TextView(context);
        messageView.setId(R.id.data_error_message);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        actionView = new TextView(context);
        actionView.setId(R.id.data_error_action);
        actionView.setText(R.string.data_error_retry);
        // The padding equals one line of message text, so the retry target grows with the font
        // size.
        int pad = messageView.getLineHeight();
        actionView.setPadding(pad, pad, pad, pad);
        actionView.setOnClickListener(v -> {
            // With no listener set, tapping retry does nothing.
            if (listener != null) {
                listener.onErrorClick();
            }
        });
        addView(actionView);
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.listener = listener;
    }

    /** Shows the view with the message; the image only when showImage and given, the retry action when showAction. */
    public void showErrorState(boolean showImage, Drawable image, String message, boolean showAction) {
        // The drawable is set even when the image stays hidden.
        imageView.setImageDrawable(image);
        imageView.setVisibility(showImage && image != null ? VISIBLE : GONE);
        messageView.setText(message);
        actionView.setVisibility(showAction ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}

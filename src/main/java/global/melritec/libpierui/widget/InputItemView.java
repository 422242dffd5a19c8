/*
 * Builds, in code, a horizontal row of a single-line EditText and a clear icon. A watcher on the
 * EditText shows the icon only while there is text and forwards each change to the one listener;
 * tapping the icon empties the field through the same watcher.
 */
package global.melritec.libpierui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import watcher.SimpleTextWatcher;

/** One-line input (android:hint is its hint) with a clear icon shown while it holds text. */
public class InputItemView extends LinearLayout {
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    private final EditText editText;
    private final ImageView clearIv;
    private OnTextChangedListener listener;

    public InputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new AppCompatEditText(context);
        editText.setSingleLine();
        // Reads only android:hint from the layout attributes; without it getText returns null and
        // the field has no hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 gives the EditText all the width the icon leaves free.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearIv = new ImageView(context);
        clearIv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at first because the field starts empty.
        clearIv.setVisibility(GONE);
        clearIv.setOnClickListener(v -> editText.setText(""));
        addView(clearIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clearIv.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                // Also fires for changes made in code, including the empty string set by the clear
                // icon.
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public ImageView getClearIv() {
        return clearIv;
    }

    /**
     * Holds a single listener; a new one replaces the old, and null stops the reports.
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }
}

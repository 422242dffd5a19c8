/*
 * Sets up an edit text for numeric input capped at six characters. It reports its text through one
 * VerificationCodeWatcher built with that same length, so onInputCompleted fires when the sixth
 * digit lands.
 */
package com.melritec.android.libui.textview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Field for a six-digit verification code. */
public class VerificationCodeEditText extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;
    private VerificationCodeWatcher watcher;

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
    }

    public void setOnVerificationCodeChangedListener(VerificationCodeWatcher.Listener listener) {
        // Removes the old watcher first, so repeated calls leave only the newest listener
        // attached.
        removeTextChangedListener(watcher);
        watcher = new VerificationCodeWatcher(CODE_LENGTH, listener);
        addTextChangedListener(watcher);
    }
}

/*
 * Passes every text change straight to the listener. After each edit it calls onInputCompleted
 * whenever the text length equals the configured length. With length 6, typing the sixth digit
 * completes the code; deleting a digit and typing it again completes it once more.
 */
package com.melritec.android.libui.textview;

import android.text.Editable;
import android.text.TextWatcher;

/** Reports every change of a code field, and the code once it has all its digits. */
public class VerificationCodeWatcher implements TextWatcher {
    public interface Listener {
        void onVerificationCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence s);
    }

    private final int length;
    private final Listener listener;

    public VerificationCodeWatcher(int length, Listener listener) {
        this.length = length;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onVerificationCodeChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Requires an exact match, not a minimum, so a longer text never completes.
        if (s.length() == length) {
            listener.onInputCompleted(s);
        }
    }
}

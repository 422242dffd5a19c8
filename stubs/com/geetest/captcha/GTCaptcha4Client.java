// Stands in for the GeeTest captcha 4 SDK and its service: every check passes, answered with a token made from the request.
package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GTCaptcha4Client {
    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private static int lot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private OnSuccessListener onSuccess;

    private GTCaptcha4Client() {
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        onSuccess = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        // The listener is dropped, so no failure is ever reported; the SDK calls it when the user
        // closes the captcha or it fails.
        return this;
    }

    /** The user "solves" the captcha on the next turn of the main loop. */
    public void verifyWithCaptcha() {
        int n = ++lot;
        String id = captchaId;
        handler.post(() -> onSuccess.onSuccess(true,
                "{\"captcha_id\":\"" + id + "\",\"lot_number\":\"" + n + "\",\"pass_token\":\"" + id + "-" + n + "\"}"));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}

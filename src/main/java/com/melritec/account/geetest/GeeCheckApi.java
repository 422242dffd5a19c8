/*
 * Wraps the GeeTest captcha client. attach picks the client and the button, bindLifecycle destroys
 * the client with its owner, and verify runs one check at a time. While a check runs, the
 * verifying flag blocks new checks and keeps the button disabled. When a check ends, finishVerify
 * restores the button's earlier enabled state before any callback fires.
 */
package com.melritec.account.geetest;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.geetest.captcha.GTCaptcha4Client;

import appcontext.AppContextHolder;
import captcha.CaptchaCallback;

/**
 * Runs the captcha in front of a guarded request. The attached button is disabled while a check runs.
 */
public class GeeCheckApi {
    /** The SDK's error code for a captcha the user closed. */
    private static final String CANCELLED = "-14460";

    private GTCaptcha4Client client;
    private View button;
    /**
     * Holds the button's enabled state from before the check. finishVerify puts it back, so a
     * button that was already disabled stays disabled.
     */
    private boolean buttonWasEnabled;
    private boolean verifying;

    public static boolean isCancelled(String error) {
        return CANCELLED.equals(error);
    }

    public void attach(Context context, View button, String tag) {
        // A null context falls back to the application context from AppContextHolder.
        client = GTCaptcha4Client.getClient(context != null ? context : AppContextHolder.getContext());
        this.button = button;
    }

    /** Drops a running check when the owner is destroyed. */
    public void bindLifecycle(LifecycleOwner owner) {
        // attach must have run before the owner is destroyed, since this observer calls destroy on
        // the client.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                client.destroy();
                verifying = false;
            }
        });
    }

    /** action: the guarded operation; channel: how the server will answer it ("common", "sms"). */
    public void verify(String action, CaptchaCallback callback, String channel) {
        // A second call while a check runs returns at once and calls back nothing.
        if (verifying) return;
        verifying = true;
        if (button != null) {
            buttonWasEnabled = button.isEnabled();
            button.setEnabled(false);
        }
        // The client key joins channel and action with an underscore; for example, "sms" and
        // "login" give "sms_login".
        client.init(channel + "_" + action)
                .addOnSuccessListener((status, response) -> {
                    // The flag and button are reset before the callback, so the callback itself
                    // may start a new verify.
                    finishVerify();
                    // When status is false, neither onSuccess nor onError is called.
                    if (status) {
                        callback.onSuccess(response);
                    }
                })
                .addOnFailureListener(error -> {
                    finishVerify();
                    // error is JSON with code and msg. For a closed captcha the code replaces the
                    // message and canShowToast is false, which lets GeeCallback route it to
                    // onCancel.
                    JSONObject e = JSON.parseObject(error);
                    String code = e.getString("code");
                    boolean cancelled = isCancelled(code);
                    callback.onError(code, cancelled ? code : e.getString("msg"), !cancelled);
                })
                .verifyWithCaptcha();
    }

    /**
     * Public so callers can release the button themselves. It does nothing when no check runs, so
     * repeated calls have no effect.
     */
    public void finishVerify() {
        if (!verifying) return;
        verifying = false;
        if (button != null) {
            button.setEnabled(buttonWasEnabled);
        }
    }
}

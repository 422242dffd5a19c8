/*
 * Routes each captcha error to onCancel or onFailure, so implementers handle the two cases apart.
 */
package captcha;

import com.melritec.account.geetest.GeeCheckApi;

/**
 * CaptchaCallback in the spelling of the OTP screen: a closed captcha goes to onCancel.
 */
public interface GeeCallback extends CaptchaCallback {
    void onFailure(String errorCode, String error, boolean canShowToast);

    void onCancel(String error);

    @Override
    default void onError(String errorCode, String error, boolean canShowToast) {
        // GeeCheckApi passes the cancel code itself as the error text, so this match catches
        // closed captchas.
        if (GeeCheckApi.isCancelled(error)) {
            onCancel(error);
        } else {
            onFailure(errorCode, error, canShowToast);
        }
    }
}

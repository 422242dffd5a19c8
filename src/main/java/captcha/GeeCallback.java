package captcha;

import com.melritec.account.geetest.GeeCheckApi;

/**
 * CaptchaCallback in the spelling of the OTP screen: a closed captcha goes to onCancel.
 */
public interface GeeCallback extends CaptchaCallback {
    void onFailure(String type, String resultCode, boolean success);

    void onCancel(String s);

    @Override
    default void onError(String errorCode, String error, boolean canShowToast) {
        if (GeeCheckApi.isCancelled(error)) {
            onCancel(error);
        } else {
            onFailure(errorCode, error, canShowToast);
        }
    }
}

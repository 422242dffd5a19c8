/*
 * Forwards every captcha error, a closed captcha included, unchanged to onCheckResult, so
 * implementers need only one failure method.
 */
package captcha;

/**
 * CaptchaCallback in the spelling of the forget-password screen.
 */
public interface GeeCheckCallback extends CaptchaCallback {
    void onCheckResult(String errorCode, String msg, boolean canShowToast);

    @Override
    default void onError(String errorCode, String error, boolean canShowToast) {
        onCheckResult(errorCode, error, canShowToast);
    }
}

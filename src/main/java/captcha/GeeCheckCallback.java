package captcha;

/**
 * CaptchaCallback in the spelling of the forget-password screen.
 */
public interface GeeCheckCallback extends CaptchaCallback {
    void onCheckResult(String action, String msg, boolean submit);

    @Override
    default void onError(String errorCode, String error, boolean canShowToast) {
        onCheckResult(errorCode, error, canShowToast);
    }
}

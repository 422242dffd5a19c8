package captcha;

/**
 * Outcome of one captcha check started by GeeCheckApi.verify.
 */
public interface CaptchaCallback {
    /** canShowToast is false when the error is not worth telling the user (e.g. the captcha was closed). */
    void onError(String errorCode, String error, boolean canShowToast);

    /** token: the captcha service's answer, sent to our server with the request it guards. */
    void onSuccess(String token);
}

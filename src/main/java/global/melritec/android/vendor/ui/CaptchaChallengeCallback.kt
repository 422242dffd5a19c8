/*
 * Receives the result of the login captcha. On success it hands the challenge to
 * VendorLoginFragment.submitPasswordLogin; on failure it dismisses progress and shows the error
 * unless GeeCheckApi.isCancelled returns true for it.
 */
package global.melritec.android.vendor.ui

import com.melritec.account.geetest.GeeCheckApi
import com.melritec.common.utils.NotificationHelper

import captcha.CaptchaCallback

class CaptchaChallengeCallback(private val fragment: VendorLoginFragment) : CaptchaCallback {
    override fun onError(errorCode: String?, error: String?, canShowToast: Boolean) {
        if (canShowToast && !GeeCheckApi.isCancelled(error)) {
            NotificationHelper.showToast(error)
        }
        fragment.dismissProgress()
    }

    override fun onSuccess(challenge: String?) {
        fragment.submitPasswordLogin(challenge)
    }
}

/*
 * Handles the captcha shown when a password login needs a second factor. On success it builds a
 * captcha body from the session's mobile data and requests a one-time code, whose reply goes to
 * OtpRequestCallback. On failure it dismisses the fragment's progress and may toast the error.
 */
package global.melritec.android.vendor.ui

import captcha.CaptchaCallback
import com.melritec.account.geetest.GeeCheckApi
import com.melritec.common.global.entity.CaptchaBody
import com.melritec.common.utils.NotificationHelper
import com.melritec.core.uitls.CryptoUtils
import com.melritec.core.uitls.NumberUtils
import global.melritec.android.vendor.AccountApi
import keys.KeyDecoder
import login.LoginSession

class CaptchaVerifyCallback(private val loginResult: LoginSession,
                            private val fragment: VendorLoginFragment) : CaptchaCallback {
    override fun onError(errorCode: String?, error: String?, canShowToast: Boolean) {
        fragment.dismissProgress()
        if (canShowToast && !GeeCheckApi.isCancelled(error)) {
            NotificationHelper.showToast(error)
        }
    }

    override fun onSuccess(challenge: String?) {
        // Throws if the session carries no mobile; in the shown code, handleLoginResult creates
        // this callback only when need_tfa is set.
        val mobile = loginResult.mobile!!
        val mobileKey = KeyDecoder.decode(mobile.key)
        NumberUtils.parseInt(mobile.country_code)
        val geeTestBean = CaptchaBody.GeeTestBean(1, CryptoUtils.encode(mobileKey), challenge)
        AccountApi.API.sendOtpToContact(mobile.country_code, mobile.key, CaptchaBody().apply { geetest = geeTestBean }.toMap())
                .enqueue(OtpRequestCallback(fragment))
    }
}

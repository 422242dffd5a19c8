/*
 * Ends the one-time-code request: both outcomes dismiss the fragment's progress, failure toasts
 * the server message, and success opens VendorOtpActivity from the fragment's activity.
 */
package global.melritec.android.vendor.ui

import com.melritec.common.utils.NotificationHelper

import callback.RequestCallback

class OtpRequestCallback(private val fragment: VendorLoginFragment) : RequestCallback<Any> {
    override fun onReqFailed(code: Int, message: String) {
        NotificationHelper.showToast(message)
        fragment.dismissProgress()
    }

    override fun onReqSuccess(entity: Any?) {
        fragment.dismissProgress()
        VendorAccountBaseActivity.startActivityOf(fragment.activity, VendorOtpActivity::class.java)
    }
}

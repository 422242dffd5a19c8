/*
 * Drives a login screen that offers either a password form or a biometric panel, and walks a
 * sign-in through captcha, an optional SMS one-time code, password-status checks and account
 * loading. A submit tap runs a captcha whose callback calls submitPasswordLogin. handleLoginResult
 * then either starts a second captcha that leads to the OTP screen, or goes straight to
 * continueLogin, which opens the change-password screen or runs completeLogin. Results from other
 * screens come back as LiveEventBus events; each instance acts on one only when isOwnEvent holds,
 * and then marks it handled. Progress shown on submit is dismissed in the failure callbacks and in
 * continueLogin.
 */
package global.melritec.android.vendor.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback.RequestCallback
import capital.CapitalAccountSwitchListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.account.geetest.GeeCheckApi
import com.melritec.common.base.FBaseFragment
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.CaptchaBody
import com.melritec.common.manager.AccountInfoManager
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.RouterManager
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService
import com.melritec.common.uiLib.moduleview.ModuleViewFactory
import com.melritec.common.utils.EventCenter
import com.melritec.common.utils.NotificationHelper
import com.melritec.common.utils.SpannableUtils
import com.melritec.common.utils.biometric.BiometricUtils
import com.melritec.core.uitls.CryptoUtils
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.core.uitls.ResourceHelper
import event.BaseEvent
import global.melritec.android.R
import global.melritec.android.TrackerHelper
import global.melritec.android.databinding.AccountVendorFragmentLoginBinding
import global.melritec.android.vendor.AccountManager
import login.LoginResultEvent
import login.LoginSession
import login.LoginStateEvent
import login.ReLoginEvent
import loginflow.LoginEvent
import loginflow.LoginHandler
import registry.HandlerRegistry
import skin.support.content.res.SkinCompatResources
import unnamed.setOnSingleClickListener

class VendorLoginFragment : FBaseFragment<BasePresenter<*>>(), CapitalAccountSwitchListener {

    val accountService = RouterManager.account().provider().get() as AccountService
    /**
     * Null until initContentView runs; methods that touch views return early while it is null.
     */
    var binding: AccountVendorFragmentLoginBinding? = null
    /**
     * Trimmed snapshots refreshed by updateLoginButton on every text change and read by
     * submitPasswordLogin.
     */
    var accountId: String = ""
    var password: String = ""
    /**
     * Read from the arguments in initParams; isOwnEvent compares it with currentTarget, and
     * completeLogin uses it to decide how login_complete_event is marked.
     */
    var vendorTarget: String? = null
    /**
     * One captcha helper serves both the login scene and the second-factor scene.
     */
    val geeCheckApi = GeeCheckApi()
    private val sessionManager = AccountManager.getInstance()

    override fun getLayoutId(): Int {
        return R.layout.account_vendor_fragment_login
    }

    override fun applySkin() {
        super.applySkin()
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Clones the inflater so ModuleViewFactory builds this layout's views without altering the
        // inflater passed in.
        val layoutInflater = inflater.cloneInContext(context).apply {
            factory2 = ModuleViewFactory()
        }
        binding = AccountVendorFragmentLoginBinding.inflate(layoutInflater, container, false)
        return binding?.root!!
    }

    override fun initParams(bundle: Bundle?) {
        // Without arguments, or without the key, vendorTarget stays null, which still matches a
        // null currentTarget.
        bundle?.let { vendorTarget = it.getString(VENDOR_TARGET_KEY) }
        // Observers are bound to this fragment's lifecycle, and each handler checks isOwnEvent
        // before acting.
        LiveEventBus.get("otp_verify_event", LoginResultEvent::class.java)
            .observe(this) { onOtpVerified(this, it) }

        LiveEventBus.get("biometric_login_event", LoginEvent::class.java)
            .observe(this) { onBiometricLogin(this, it) }

        LiveEventBus.get("re_login_event", ReLoginEvent::class.java)
            .observe(this) { onReLogin(this, it) }

        LiveEventBus.get("use_pwd_login_event", LoginStateEvent::class.java)
            .observe(this) { onUsePwdLogin(this, it) }

        // Registers a new LoginHandler each time initParams runs.
        HandlerRegistry.register(LoginHandler())
    }

    override fun initViews() {
        val vb = binding ?: return
        val openAccountUrl = CommonConst.Links.openAccountUrl(true)
        val strWealthVendorLabelOpenAccountFull = this.getText(R.string.wealth_vendor_label_open_account_full).toString()
        val strWealthVendorLabelOpenAccount = this.getText(R.string.wealth_vendor_label_open_account).toString()
        val openAccountLabelIndex = strWealthVendorLabelOpenAccountFull.indexOf(strWealthVendorLabelOpenAccount)
        val openAccountTextColor = SkinCompatResources.getColor(context, R.color.link_text_color)
        // The highlight needs the short label inside the full text; if indexOf returns -1, the
        // view keeps its existing text. For example, a full text of "No account? Open now" with
        // the label "Open now" gives the span 12 to 20.
        if (openAccountLabelIndex > -1) {
            vb.tvOpenAccount.text = SpannableUtils.highlight(strWealthVendorLabelOpenAccountFull, openAccountTextColor,
                    openAccountLabelIndex, openAccountLabelIndex + strWealthVendorLabelOpenAccount.length)
        }
        vb.tvOpenAccount.setOnClickListener { onOpenAccountClick(openAccountUrl, it) }
        // Hidden when the URL is null or blank, so the click listener above only fires with a
        // non-blank URL.
        vb.tvOpenAccount.visibility = if (openAccountUrl.isNullOrBlank()) View.GONE else View.VISIBLE

        vb.tvForget.setOnSingleClickListener {
            VendorAccountBaseActivity.startActivityOf(activity, VendorForgetPwdActivity::class.java)
        }
        val lastLoginName = sessionManager.lastUserId
        vb.etPwd.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // A remembered user id is prefilled and focus moves to the password, so only the password
        // needs typing.
        if (!TextUtils.isEmpty(lastLoginName)) {
            vb.etAccountId.editText.setText(lastLoginName)
            vb.etPwd.editText.requestFocus()
        }
        // The password field is emptied on every view setup, including when an id was restored.
        vb.etPwd.editText.setText("")
        // The steps run in this order: close the keyboard, show progress, clear the old session,
        // then run the login captcha. Only CaptchaChallengeCallback.onSuccess continues to
        // submitPasswordLogin, and its onError dismisses the progress.
        vb.tvSubmit.setOnSingleClickListener {
            KeyboardUtils.hideSoftInput(activity)
            showProgress()
            sessionManager.clearSession()
            geeCheckApi.verify("login", CaptchaChallengeCallback(this@VendorLoginFragment),
                    "common")
        }
        // Both listeners recompute the button state from the fields rather than from the text
        // passed in.
        vb.etAccountId.setOnTextChangedListener { onAccountChanged(this, it) }
        vb.etPwd.setOnTextChangedListener { onPasswordChanged(this, it) }
        // Sets the initial enabled state before any typing.
        updateLoginButton()
        geeCheckApi.attach(context, vb.tvSubmit, "VendorLoginFragment")
        geeCheckApi.bindLifecycle(viewLifecycleOwner)

        // The image and the caption both open the biometric prompt with the flag true, as
        // refreshLoginState does when showDialog is set.
        vb.ivTop.setOnSingleClickListener {
            sessionManager.tryBiometricLogin(context, activity, true)
        }
        vb.tvTopClick.setOnSingleClickListener {
            sessionManager.tryBiometricLogin(context, activity, true)
        }
        // Chooses face or fingerprint artwork and caption from BiometricUtils.isFaceSupported.
        if (BiometricUtils.isFaceSupported(context)) {
            vb.ivTop.setImageResource(R.mipmap.account_guide_face_large)
            vb.tvTopClick.text = getString(R.string.wealth_second_verify_touch_id_s,
                    getString(R.string.wealth_face_verification))
        } else {
            vb.ivTop.setImageResource(R.mipmap.account_guide_finger_large)
            vb.tvTopClick.text = getString(R.string.wealth_second_verify_touch_id_s,
                    getString(R.string.wealth_fingerprint_unlock))
        }

        // Switching to password also records the choice in sessionManager, so later
        // refreshLoginState calls keep the password panel.
        vb.tvSwitchPwd.setOnSingleClickListener {
            showPwdLoginView()
        }
        // Picks the initial panel without prompting.
        refreshLoginState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCapitalAccountSwitch(account: CapitalAccountItem?) {
    }

    override fun onResume() {
        super.onResume()
        // When biometrics are on, the prompt is first tried with the flag false.
        // refreshLoginState(true) then calls it again with true, but only if the biometric panel
        // ends up visible.
        if (sessionManager.isBiometricEnabled) {
            sessionManager.tryBiometricLogin(context, activity, false)
            refreshLoginState(true)
        }
    }

    override fun showProgress() {
        super.showProgress("")
    }

    // Only events for this fragment's target that nobody has handled yet
    private fun isOwnEvent(event: BaseEvent) = vendorTarget == currentTarget && !event.handled

    private fun updateLoginButton() {
        val vb = binding ?: return
        // Values are trimmed, so a field holding only spaces keeps the button disabled, and the
        // trimmed password is what submitPasswordLogin sends.
        accountId = vb.etAccountId.text.toString().trim()
        password = vb.etPwd.text.toString().trim()
        vb.tvSubmit.isEnabled = !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(password)
    }

    private fun refreshLoginState(showDialog: Boolean = false) {
        val vb = binding ?: return
        // show touchId
        val loginResult = sessionManager.loginResult
        // && binds tighter than ||. The password panel shows when password login was requested,
        // biometrics are off, or a stored session has needReLogin set; otherwise the biometric
        // panel shows, and showDialog prompts at once.
        if (sessionManager.isPwdLoginRequested || !sessionManager.isBiometricEnabled ||
                loginResult != null && loginResult.needReLogin) {
            vb.llPwd.visibility = View.VISIBLE
            vb.llTouchId.visibility = View.GONE
        } else {
            vb.llPwd.visibility = View.GONE
            vb.llTouchId.visibility = View.VISIBLE
            if (showDialog) {
                sessionManager.tryBiometricLogin(context, activity, true)
            }
        }
    }

    private fun showPwdLoginView() {
        val vb = binding ?: return
        vb.llPwd.visibility = View.VISIBLE
        vb.llTouchId.visibility = View.GONE
        sessionManager.setPwdLoginRequested(true)
    }

    fun submitPasswordLogin(challenge: String?) {
        // The captcha body carries 0, the encoded account id and the challenge;
        // CaptchaVerifyCallback builds the same shape with 1 and the encoded mobile key.
        val geeTestBean = CaptchaBody.GeeTestBean(0, CryptoUtils.encode(accountId), challenge)
        sessionManager.loginWithPassword(accountId, password, CaptchaBody().apply { geetest = geeTestBean }.toMap(), object : RequestCallback<LoginSession> {
            override fun onReqFailed(code: Int, message: String?) {
                // A null or empty server message falls back to the generic network error text.
                NotificationHelper.showToast(if (message.isNullOrEmpty()) ResourceHelper.getString(activity, R.string.common_network_error_try_later) else message)
                dismissProgress()
            }

            override fun onReqSuccess(entity: LoginSession?) {
                // Only a non-null session moves on to handleLoginResult.
                entity?.let { handleLoginResult(it) }
            }
        })
        // Tracked once loginWithPassword returns, whatever the later outcome.
        TrackerHelper.trackEvent("pwdlogin")
    }

    fun handleLoginResult(loginResult: LoginSession) {
        TrackerHelper.trackEvent("handleLoginResult:${loginResult.need_tfa}")
        // For a second factor, an SMS-scene captcha runs whose success sends a one-time code and
        // opens VendorOtpActivity; the flow can resume when otp_verify_event reaches
        // onOtpVerified. Without a second factor, login continues directly.
        if (loginResult.need_tfa) {
            geeCheckApi.verify("trade_auth_2fa", CaptchaVerifyCallback(loginResult, this),
                    "sms")
        } else {
            continueLogin(loginResult)
        }
    }

    private fun handleLoginError(code: Int, message: String) {
        // Codes 402000 and 402001 toast the token-expired text and log out with false; any other
        // code shows the server message.
        when (code) {
            402000, 402001 -> {
                NotificationHelper.showToast(getString(R.string.account_token_expire))
                AccountManager.getInstance().logout(false)
            }
            else -> NotificationHelper.showToast(message)
        }
    }

    private fun completeLogin(loginResult: LoginSession) {
        TrackerHelper.trackEvent("completeLogin")
        // Clears the typed password. Progress is shown again because continueLogin dismissed it
        // just before.
        binding?.etPwd?.editText?.setText("")
        showProgress()
        // Stops this session from forcing the password panel in refreshLoginState.
        loginResult.needReLogin = false
        accountService.requestAccountStatus(object : AccountService.AccountStatusCallback {
            override fun onStatusGet(item: CapitalAccountItem?) {
                dismissProgress()
                val event = LoginEvent()
                val hasTarget = vendorTarget != null
                // With a target, the event is posted already marked handled; without one, it goes
                // out unhandled.
                event.handled = hasTarget
                TrackerHelper.trackEvent("get account list done:$hasTarget")
                EventCenter.post("login_complete_event", event)
            }

            override fun onFailed() {
                dismissProgress()
                TrackerHelper.trackEvent("get account list fail")
            }
        })
        // Account info and trade data refresh right away, not after the status callback.
        AccountInfoManager.getInstance().refresh()
        (RouterManager.trade().provider().get() as TradeService).refreshTrade()
    }

    private fun continueLogin(loginResult: LoginSession? = null) {
        dismissProgress()
        // Prefers the passed session, then the one kept by sessionManager; if neither exists, only
        // the progress is dismissed.
        val session = loginResult ?: sessionManager.loginResult ?: return
        val passwordStatus = session.passwordStatus
        TrackerHelper.trackEvent("continueLogin:${passwordStatus?.reason_code}")
        // A forced change takes precedence over the reminder checked through remind_code, and
        // login completes only when neither applies.
        if (passwordStatus.isForceChangePassword()) {
            openChangePassword(true, passwordStatus.reason_message)
        } else if (sessionManager.isNewPasswordNotify(passwordStatus.remind_code)) {
            openChangePassword(false, passwordStatus.reason_message)
        } else {
            completeLogin(session)
        }
    }

    private fun openChangePassword(forceChange: Boolean = false, message: String? = "") {
        binding?.etPwd?.editText?.setText("")
        // forceChange selects MODE_RESET_PASSWORD, otherwise MODE_CHANGE_PASSWORD; the server
        // message travels as PARAM_TMP_TIP.
        val intent = Intent(activity, VendorChangePasswordActivity::class.java)
                .putExtra(VendorAccountBaseActivity.PARAM_REQUEST_CODE,
                        if (forceChange) VendorAccountBaseActivity.MODE_RESET_PASSWORD else VendorAccountBaseActivity.MODE_CHANGE_PASSWORD)
                .putExtra(VendorAccountBaseActivity.PARAM_TMP_TIP, message)
        VendorAccountBaseActivity.startActivityGuarded(activity, intent)
    }

    private fun onAccountChanged(fragment: VendorLoginFragment, account: String) {
        fragment.updateLoginButton()
    }

    private fun onPasswordChanged(fragment: VendorLoginFragment, pwd: String) {
        fragment.updateLoginButton()
    }

    private fun onOtpVerified(fragment: VendorLoginFragment, event: LoginResultEvent) {
        // Logged before the ownership check, so events meant for other instances are tracked too.
        TrackerHelper.trackEvent("OtpVerifyEvent-${fragment.vendorTarget}:${event.handled}")
        // Checking and then marking handled means only the first observer whose target matches
        // acts on a shared event object; the other handlers below follow the same pattern.
        if (!fragment.isOwnEvent(event)) return
        event.handled = true
        if (event.success) {
            // Continues from the session kept by sessionManager.
            fragment.continueLogin(fragment.sessionManager.loginResult)
        } else {
            NotificationHelper.showToast(event.message)
        }
    }

    private fun onBiometricLogin(fragment: VendorLoginFragment, event: LoginEvent) {
        if (!fragment.isOwnEvent(event)) return
        event.handled = true
        // Same continuation as after a verified OTP, with no success check.
        fragment.continueLogin(fragment.sessionManager.loginResult)
    }

    private fun onReLogin(fragment: VendorLoginFragment, event: ReLoginEvent) {
        if (!fragment.isOwnEvent(event)) return
        event.handled = true
        // Nothing is cleared once the view is gone; each flag clears only its own field.
        fragment.binding?.let {
            if (event.clearAccountId) {
                it.etAccountId.editText.setText("")
            }
            if (event.clearPwd) {
                it.etPwd.editText.setText("")
            }
        }
    }

    private fun onUsePwdLogin(fragment: VendorLoginFragment, event: LoginStateEvent) {
        if (!fragment.isOwnEvent(event)) return
        event.handled = true
        fragment.showPwdLoginView()
    }

    companion object {
        const val VENDOR_TARGET_KEY = "key_vendor_target"
        /**
         * Shared by every instance; isOwnEvent compares it with each fragment's vendorTarget, so
         * two nulls count as a match.
         */
        var currentTarget: String? = null

        @JvmStatic
        fun newInstance(target: String? = null): VendorLoginFragment {
            val fragment = VendorLoginFragment()
            val args = Bundle()
            // A null target writes no key, so initParams leaves vendorTarget null.
            target?.let { args.putString(VENDOR_TARGET_KEY, it) }
            fragment.arguments = args
            return fragment
        }

        private fun onOpenAccountClick(openAccountUrl: String?, view: View) {
            RouterManager.page(openAccountUrl).navigation()
        }
    }
}

/*
 * Implements AccountService for the app from three sources. Login state and token are read live
 * from AccountManager's login result. A current account and a lock flag are cached from the last
 * successful account-list request. Display settings (policy, skin, rise colour) are kept in the
 * "account_service" preferences. init must run first, because the preferences and the night-mode
 * check depend on the context it stores. requestAccountStatus and refreshAccountList refresh the
 * cache, logout clears it, checkAccountRestriction sends a locked account to login, and the
 * remaining members answer fixed values.
 */
package global.melritec.android.service

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import callback.RequestCallback
import callback.ValueCallback
import com.alibaba.fastjson.JSON
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.ExternalAccountItem
import com.melritec.common.global.entity.KindData
import com.melritec.common.global.entity.LastMember
import com.melritec.common.global.entity.MemberInfo
import com.melritec.common.global.entity.NotifyDialogConfig
import com.melritec.common.global.entity.TradableChannelInfo
import com.melritec.common.router.RouterManager
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.AccountShowOption
import com.melritec.common.uiLib.dialog.BasicAccountItem
import com.melritec.common.utils.ChannelPicker
import com.melritec.common.webview.JsBridge
import com.melritec.common.webview.LBWebView
import config.ConfigListener
import global.melritec.android.vendor.AccountApi
import global.melritec.android.vendor.AccountManager
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * The app's account service: login state and token come from the session [AccountManager] keeps,
 * the account state from the server's account list, the display settings from preferences.
 */
class AppAccountService : AccountService {
    /**
     * Both lateinit fields are set only by init; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var prefs: SharedPreferences
    /**
     * First account of the last successful list request; null before any request and after logout.
     */
    private var account: CapitalAccountItem? = null
    /**
     * Set from that account's status, by setAccountLocked, or cleared by logout. The next
     * successful request overwrites a manual setting.
     */
    private var accountLocked = false

    override fun init(context: Context?) {
        // A null context throws NullPointerException here, before prefs is set.
        this.context = context!!
        prefs = context.getSharedPreferences("account_service", Context.MODE_PRIVATE)
    }

    /** A session that still waits for its two-factor step is not a login yet. */
    override fun isLogin() = AccountManager.getInstance().loginResult?.need_tfa == false

    /**
     * isLogin is true only when need_tfa is exactly false. With no login result the expression is
     * null, which does not equal false, so a missing session reads as logged out. isLoggedIn gives
     * the same answer.
     */
    override fun isLoggedIn() = isLogin()

    /**
     * Returns an empty string, never null, when there is no session or no token.
     */
    override fun getToken(): String = AccountManager.getInstance().loginResult?.token?.token ?: ""

    /** Fetches the account list; its first account goes to the callback (null when the list is empty). */
    override fun requestAccountStatus(callback: AccountService.AccountStatusCallback?) {
        // Results go only to the callback, which may be null, as refreshAccountList passes it.
        AccountApi.API.getAccountList().enqueue(object : RequestCallback<String> {
            override fun onReqSuccess(data: String?) {
                // A response without "account_list", or with an empty list, leaves account null; a
                // successful response always overwrites the cached account.
                account = JSON.parseObject(data)?.getJSONArray("account_list")
                    ?.toJavaList(CapitalAccountItem::class.java)?.firstOrNull()
                // Exact, case-sensitive match on "LOCKED", and a null account counts as unlocked.
                // The flag is set before the callback runs, so the callback sees the new state.
                accountLocked = account?.status == "LOCKED"
                callback?.onStatusGet(account)
            }

            override fun onReqFailed(code: Int, message: String?) {
                // A failed request leaves the cached account and the lock flag as they were.
                callback?.onFailed()
            }
        })
    }

    /**
     * Refreshes the cache without notifying anyone.
     */
    override fun refreshAccountList() = requestAccountStatus(null)

    /** Called by AccountManager once the session is gone: drops this service's own account state. */
    override fun logout() {
        // Preferences such as skin and policy survive logout; only the cached account state is
        // dropped.
        account = null
        accountLocked = false
    }

    override fun getCurrentAccount() = account

    override fun isAccountLocked() = accountLocked

    override fun setAccountLocked(locked: Boolean) {
        accountLocked = locked
    }

    /** A restricted account is sent to the login page to sign in with another account. */
    override fun checkAccountRestriction(context: Context?, type: Int): Boolean {
        // A locked account opens the login route and returns true so the caller can stop. An
        // unlocked account returns false without navigating.
        if (accountLocked) RouterManager.loginRoute(true).navigation()
        return accountLocked
    }

    /**
     * Defaults to agreed when the key was never written.
     */
    override fun isAgreePolicy() = prefs.getBoolean("agree_policy", true)

    /**
     * apply writes to disk in the background; the in-memory preferences see the new value at once.
     */
    override fun setAgreePolicy(agree: Boolean) = prefs.edit().putBoolean("agree_policy", agree).apply()

    /**
     * Defaults to the light skin when none is saved.
     */
    override fun getSkinId() = prefs.getInt("skin_id", AccountService.SKIN_LIGHT_ID)

    override fun setSkinId(skinId: Int) = prefs.edit().putInt("skin_id", skinId).apply()

    /**
     * The auto skin follows the night bit in the context's configuration, so it needs the context
     * from init. Any other skin id counts as day. Example: SKIN_AUTO_ID with the system in dark
     * mode gives true.
     */
    override fun isNightMode() = when (getSkinId()) {
        AccountService.SKIN_NIGHT_ID -> true
        AccountService.SKIN_AUTO_ID -> context.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        else -> false
    }

    /** Rise, flat or fall colour by the sign of [value]; rises are red unless the "rise_red" setting is off. */
    override fun getColorForValue(value: Double): Int {
        // Read on every call, so a changed setting applies at once.
        val riseRed = prefs.getBoolean("rise_red", true)
        // NaN fails both comparisons and gets GREY. Example: -0.5 with rise_red off gives RED.
        return when {
            value > 0 -> if (riseRed) RED else GREEN
            value < 0 -> if (riseRed) GREEN else RED
            else -> GREY
        }
    }

    /**
     * Every member from here on answers a fixed value (0, false, an empty string or list, or null)
     * or does nothing. None of them reads or changes the account, the lock flag or the preferences
     * above.
     */
    override fun getPriceColor() = 0
    override fun getCapitalAccount(tag: Any?, callback: AccountService.CapitalAccountCallback?) {}
    override fun isAccountReady(item: CapitalAccountItem?) = false
    override fun isAccountBound() = false
    override fun isAccountSetPwd() = false
    override fun isShowBalance() = false
    override fun openAccountActivity(activity: Activity?) {}
    override fun getDefaultChannelById(id: String?): ExternalAccountItem? = null
    override fun isAccountRegistered() = false
    override fun requestAccountData(callback: ValueCallback<Any>?) {}
    override fun getAccountLevel() = 0
    override fun setAccountName(name: String?) {}
    override fun isTradeEnabled() = false
    override fun isNotifyOn() = false
    override fun getAccountJson(): JSONObject? = null
    override fun setWebParams(activity: Activity?, params: Any?, handler: CompletionHandler<*>?) {}
    override fun updateAccountPort(port: Long?, force: Boolean) {}
    override fun isTradeComplexPwd() = false
    override fun resetRechargeUrls() {}
    override fun requestAccountToken(callback: ValueCallback<String>?) {}
    override fun getColorFor(tag: String?, isDaily: Boolean) = 0
    override fun refreshCapitalAccount(context: Context?) {}
    override fun isMarketEnabled() = false
    override fun isUsMarket(market: String?) = false
    override fun isAsiaRegion() = false
    override fun getAccountName(): String = ""
    override fun isPendingVerify() = false
    override fun hasAccount() = false
    override fun showAccountGuide(context: Context?, type: Int) {}
    override fun isCapitalAccountEmpty() = false
    override fun setAccountNo(accountNo: String?) {}
    override fun getCurrentExternalAccountItem(): ExternalAccountItem? = null
    override fun isDefaultExternalAccount() = false
    override fun getThemeColorRes() = 0
    override fun isMelriTecAccount() = false
    override fun getSessionId(): String = ""
    override fun isAuthenticated() = false
    override fun getAccountNo(): String = ""
    override fun showChartAccountPicker(tradableChannelInfoHashMap: HashMap<String, TradableChannelInfo>?, currency: String?, fragmentManager: FragmentManager?, listener: ChannelPicker?) = false
    override fun getAccountRegion(): String = ""
    override fun observeLogin(owner: LifecycleOwner?, listener: AccountService.LoginListener?) {}
    override fun getIconColor(isDaily: Boolean) = 0
    override fun clearAccount() {}
    override fun getAccountProvider(): String = ""
    override fun getAccountDescription(): String = ""
    override fun getAccountUuid(): String = ""
    override fun setAccountChannel(accountId: String?, channel: String?, flag: Boolean) {}
    override fun getAccountToken(): String = ""
    override fun getColorByName(name: String?) = 0
    override fun getAccountByIdAndChannel(id: String?, channel: String?): CapitalAccountItem? = null
    override fun setLastUsedAccountId(id: String?, save: Boolean) {}
    override fun getTextColorFor(isDaily: Boolean) = 0
    override fun setTradeState(first: Boolean, second: Boolean) {}
    override fun isSendBackVerifyEmail() = false
    override fun isCurrentAccountReady() = false
    override fun getAccountLogo(): String = ""
    override fun getAccountTip(): String = ""
    override fun isShowAccount() = false
    override fun isAccountPending() = false
    override fun refreshAccount() {}
    override fun setAccountRegion(accountRegion: String?) {}
    override fun getAccountProfileUrl(profileUrl: String?): String = ""
    override fun addNotifyOnListener(listener: AccountService.NotifyOnListener?) {}
    override fun openAccountDetail(activity: AppCompatActivity?) {}
    override fun checkAccount(context: Context?, type: Int, account: String?, provider: String?, action: String?) = false
    override fun removeCapitalAccountCallback(tag: Any?) {}
    override fun getAccentColorRes() = 0
    override fun getAccountRechargeUrl(): String = ""
    override fun getLoginType() = 0
    override fun openAccountSettings(activity: AppCompatActivity?) {}
    override fun setNotifyOn(enable: Boolean) {}
    override fun isFuturesEnabled() = false
    override fun getTabColorRes(isDaily: Boolean) = 0
    override fun isOptionsEnabled() = false
    override fun getJsBridge(lbWebView: LBWebView?, parent: Activity?): JsBridge? = null
    override fun setAccountLevel(level: Int) {}
    override fun getAccountCount() = 0
    override fun showAccountDialog(isAllAccount: Boolean, title: String?, accountNo: String?, ids: List<String>?, defaultAccountId: String?, currentIndex: Int, onCallBack: AccountService.CancelableCallback?) {}
    override fun getCurrencyList(market: String?): List<String> = emptyList()
    override fun isTigerAccount() = false
    override fun checkAccountState(context: Context?, flag: Boolean) {}
    override fun getAccountIndex(id: String?) = 0
    override fun setNewUser(isNewUser: Boolean) {}
    override fun getAccountIds(accountGroup: String?): List<String> = emptyList()
    override fun isTradeEquipmentEnabled() = false
    override fun getAccountChannels(): List<ExternalAccountItem> = emptyList()
    override fun getAccountContactUrl(): String = ""
    override fun isNotNeedAutoAuth() = false
    override fun setHideBalance(isHideBalance: Boolean) {}
    override fun isHideBalance() = false
    override fun isTigerChannel() = false
    override fun getConfirmUrls(): List<String> = emptyList()
    override fun getDefaultAccount(): CapitalAccountItem? = null
    override fun setConfirmUrls(confirmUrls: List<String>?) {}
    override fun requestMemberId(callback: ValueCallback<String>?) {}
    override fun hasPermission(permission: String?) = false
    override fun setAccountToken(token: String?) {}
    override fun isLongPortChannel() = false
    override fun getRechargeUrls(): List<String> = emptyList()
    override fun addAccountChangeListener(listener: AccountService.AccountChangeListener?) {}
    override fun setAccountDescription(desc: String?) {}
    override fun isAutoLogin() = false
    override fun refreshCapitalAccountList(context: Context?) {}
    override fun getAccountIdList(): List<String> = emptyList()
    override fun isAccountConfirmed() = false
    override fun isFetchDeviceState() = false
    override fun getAccountFirstDeposit(): String = ""
    override fun getCurrencies(): List<String> = emptyList()
    override fun isPortAvailableForCurrentAccount(port: Long?) = false
    override fun supportPortfolioMargin() = false
    override fun hasCashMarginProPermission() = false
    override fun isMarginEnabled() = false
    override fun getMarginApplyStatusResult() = 0
    override fun setAccountConfirmStatus(isConfirm: Boolean) {}
    override fun checkTradeAccount(flag: Boolean) = false
    override fun getAccountType(): String = ""
    override fun setAutoLogin(autoLogin: Boolean) {}
    override fun getAccountStatus(): String = ""
    override fun setIsShowStockMarketIndex(isShowStockMarketIndex: Boolean) {}
    override fun isShowStockMarketIndex() = false
    override fun getAccountDefaultCurrency(): String = ""
    override fun isAccountVerified() = false
    override fun getAccountById(id: String?): CapitalAccountItem? = null
    override fun showAccountCheckTip(context: Context?, number: String?) {}
    override fun verifyAccount(account: String?, type: Int, first: String?, second: String?, third: String?, flag: Boolean, callback: AccountService.VerifyCallback?) {}
    override fun getJsBridgeForStock(lbWebView: LBWebView?, parent: Activity?): JsBridge? = null
    override fun isCashAccount() = false
    override fun removeNotifyOnListener(listener: AccountService.NotifyOnListener?) {}
    override fun getAccountGroup(): String = ""
    override fun getAccountCode(): String = ""
    override fun uploadDeviceStartInfo() {}
    override fun setAccountType(accountType: String?) {}
    override fun isMarginAccount() = false
    override fun getMarginAccount(): CapitalAccountItem? = null
    override fun getMemberId(): String = ""
    override fun getNickName(): String = ""
    override fun isGuest() = false
    override fun getAccountFullName(): String = ""
    override fun getTradeCountry(): String = ""
    override fun setTradeComplexPwd(tradeComplexPwd: Boolean) {}
    override fun setShowBalance(showBalance: Boolean) {}
    override fun getCashCurrency(): String = ""
    override fun isFirstLogin() = false
    override fun isNewUser() = false
    override fun isAccountOpened() = false
    override fun getTradePolicy(): String = ""
    override fun isAccountFrozen() = false
    override fun refreshMemberInfo() {}
    override fun isAccountClosed() = false
    override fun setGuest(guest: Boolean) {}
    override fun getTradePasswordHint(): String = ""
    override fun setTradePasswordHint(tradePasswordHint: String?) {}
    override fun openLoginActivity(activity: Activity?) {}
    override fun isBindPhone() = false
    override fun setAccountLogo(logoUrl: String?) {}
    override fun showAccountSwitchDialog(fragmentManager: FragmentManager?, option: AccountShowOption?, item: BasicAccountItem?, first: Boolean, second: Boolean) {}
    override fun setFetchDeviceState(state: Boolean) {}
    override fun setLoginType(loginType: Int) {}
    override fun getBrokerInfo(): String = ""
    override fun isBindEmail() = false
    override fun openAccountPage(activity: AppCompatActivity?) {}
    override fun checkLogin(context: Context?, type: Int) = false
    override fun getAccountGroups(): List<String> = emptyList()
    override fun getCashAccountTips(): String = ""
    override fun setBrokerInfo(brokerInfo: String?) {}
    override fun setAccountCurrency(accountId: String?, currency: String?) {}
    override fun setAccountCode(accountCode: String?) {}
    override fun isEmailVerified() = false
    override fun setAccountJson(json: JSONObject?) {}
    override fun getMarketList(): List<String> = emptyList()
    override fun getLastMember(): LastMember? = null
    override fun getTradeMarkets(): List<String> = emptyList()
    override fun setAccountFullName(accountFullName: String?) {}
    override fun setAccountPermissionTimestamp(timestamp: Long) {}
    override fun isMarketAvailable(market: String?) = false
    override fun getFaqUrl(): String = ""
    override fun isTradeUnlocked() = false
    override fun getBackgroundColor(isDaily: Boolean) = 0
    override fun addConfigListener(listener: ConfigListener?) {}
    override fun getCurrencyListByGroup(group: String?): List<String> = emptyList()
    override fun getCashAccount(): CapitalAccountItem? = null
    override fun observeAccountState(context: Context?, owner: LifecycleOwner?) {}
    override fun setMemberInfo(memberInfo: MemberInfo?) {}
    override fun getChannelType(channel: String?) = 0
    override fun getDefaultColor() = 0
    override fun setAccountBound(bound: Boolean) {}
    override fun getAccountObservable(): AccountService.AccountObservable? = null
    override fun isVip() = false
    override fun isAccountActive() = false
    override fun isSessionValid() = false
    override fun tradeAccountPermission(tradePermission: Int) = false
    override fun getAccountNamesByGroup(group: String?): List<String> = emptyList()
    override fun getAvatar(): String = ""
    override fun getEmail(): String = ""
    override fun getLoginId(): String = ""
    override fun isPhoneVerified() = false
    override fun getAccountStatusCode() = 0
    override fun getPrimaryColor() = 0
    override fun isAgreeTradePolicy() = false
    override fun getAccountList(): List<CapitalAccountItem> = emptyList()
    override fun setToken(token: String?) {}
    override fun getIconColorRes() = 0
    override fun getRefreshToken(): String = ""
    override fun isTradeLoggedIn() = false
    override fun clearToken() {}
    override fun isAccountSwitchable() = false
    override fun setTradeEnabled(enabled: Boolean) {}
    override fun isOpenAccountFinished() = false
    override fun getAccountId(): String = ""
    override fun fetchAccountInfo(context: Context?, callback: AccountService.FetchCallback?) {}
    override fun showAccountTipDialog(activity: FBaseActivity<*>?, flag: Boolean, confirmListener: View.OnClickListener?, cancelListener: View.OnClickListener?, cancelable: Boolean, type: Int) {}
    override fun setMarginEnabled(enabled: Boolean) {}
    override fun setOptionsEnabled(enabled: Boolean) {}
    override fun isDemoAccount() = false
    override fun removeConfigListener(listener: ConfigListener?) {}
    override fun getAvatarUrl(): String = ""
    override fun getAccountCashDefaultCurrency(): String = ""
    override fun isTradeAccountReady() = false
    override fun setFuturesEnabled(enabled: Boolean) {}
    override fun isAccountAvailable(accountId: String?) = false
    override fun getSelectedIndex() = 0
    override fun setAccountPending(pending: Boolean) {}
    override fun getTradePermission() = 0
    override fun isMarginApplying() = false
    /**
     * Keeps nothing, so only the callback passed straight to requestAccountStatus receives a
     * status.
     */
    override fun addAccountStatusCallback(callback: AccountService.AccountStatusCallback?) {}
    override fun getCurrencyAccountList(): List<CapitalAccountItem> = emptyList()
    override fun setPendingVerify(pendingVerify: Boolean) {}
    override fun clearCache() {}
    override fun getHintColorRes(isDaily: Boolean) = 0
    override fun isMarginApplied() = false
    override fun refreshMarginApplyResult() {}
    override fun getCapitalAccountList(): List<CapitalAccountItem> = emptyList()
    override fun isChannelBound(channel: String?) = false
    override fun isCashIsolation() = false
    override fun setCashIsolation(isolation: Boolean) {}
    override fun refreshSystemSettings() {}
    override fun getSystemSettingsAccountGroup(): String = ""
    override fun getSystemSettingTradeCountry(): String = ""
    override fun getAccountDefaultRegion(): String = ""
    override fun setAutoAuth(autoAuth: Boolean) {}
    override fun setAccountDefaultRegion(defaultRegion: String?) {}
    override fun resetAccount() {}
    override fun isAccountExpired() = false
    override fun isDeviceTrusted() = false
    override fun getMarginApplyStringResult(): String = ""
    override fun setDeviceTrusted(trusted: Boolean) {}
    override fun isLoginValid() = false
    override fun isRealNameVerified() = false
    override fun getPwdHint(pwdRuleId: String?): String = ""
    override fun isSkinAuto() = false
    override fun setAccountIds(accountGroup: String?, ids: List<String>?) {}
    override fun isSkinNight() = false
    override fun setSkinFollowSystem(followSystem: Boolean) {}
    override fun getStockAccount(): CapitalAccountItem? = null
    override fun isStockAccountReady() = false
    override fun removeAccountChangeListener(listener: AccountService.AccountChangeListener?) {}
    override fun isGuestMode() = false
    override fun isCurrencySupported(currency: String?) = false
    override fun switchAccount(accountId: String?, callback: AccountService.OperationCallback?) {}
    override fun getFundAccount(): CapitalAccountItem? = null
    override fun setSkinNight(night: Boolean) {}
    override fun isAccountInit() = false
    override fun isAccountPendingActivation() = false
    override fun getChannelNo(): String = ""
    /**
     * Returns a new empty map on each call, so nothing put into it is kept.
     */
    override fun getAccountParams(): HashMap<String, Any> = HashMap()
    override fun isDailyMode() = false
    override fun isPortfolioMarginEnabled() = false
    override fun getSecondaryColor() = 0
    override fun isAccountUpgraded() = false
    override fun showAccountError(context: Context?, position: Int) {}
    override fun getAccountKey(): String = ""
    override fun isQuoteEnabled() = false
    override fun isFundEnabled() = false
    override fun showNotifyDialog(config: NotifyDialogConfig?) {}
    override fun setChannelInfo(channelNo: String?) {}
    override fun setAccountId(accountId: String?) {}
    override fun isAccountReadyForTrade() = false
    /**
     * Does nothing, unlike refreshAccountList, which does refresh the cached account.
     */
    override fun refreshAccountStatus() {}
    override fun getAccountRefreshToken(): String = ""
    override fun isBrokerAccount() = false
    override fun isChannelAvailable() = false
    override fun fetchKindData(callback: AccountService.ResultCallback<List<KindData>>?) {}
    override fun isTradeReady() = false
    override fun setRefreshToken(refreshToken: String?) {}
    override fun isMultiAccount() = false
    override fun getDividerColorRes(isDaily: Boolean) = 0
    override fun removeAccountStatusCallback(callback: AccountService.AccountStatusCallback?) {}
    override fun isSubAccount() = false
    override fun isJointAccount() = false
    override fun setAccountCashDefaultCurrency(accountCashDefaultCurrency: String?) {}
    override fun getAccountRegionName(): String = ""
    override fun setAccountStatus(status: String?) {}
    override fun isCorporateAccount() = false
    override fun isMasterAccount() = false
    override fun isNeedUpgrade() = false
    override fun getColorForPercent(value: Double, isDaily: Boolean) = 0
    override fun checkAccountWithChannel(context: Context?, type: Int, account: String?, provider: String?) = false
    override fun getAccountTitle(): String = ""

    /**
     * Each literal is too large for Int as written, so Kotlin types it as Long, and toInt keeps
     * its bit pattern as a colour Int.
     */
    private companion object {
        const val RED = 0xFFE5404A.toInt()
        const val GREEN = 0xFF17A86B.toInt()
        const val GREY = 0xFF8E8E93.toInt()
    }
}

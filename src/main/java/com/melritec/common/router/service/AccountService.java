/*
 * Declares the account contract that other modules look up through ARouter as an IProvider, so
 * ARouter creates the implementing class and calls its inherited init(Context) before handing it
 * out. Most members are synchronous getters and setters for account, login, trade, balance-display
 * and skin state. Methods that take a callback report back through the nested callback interfaces
 * instead of returning a value. Listener registrations come in add/remove pairs, and
 * getCapitalAccount is undone by removeCapitalAccountCallback with the same tag. Colors come
 * either as @ColorInt values ready to apply or as @ColorRes ids that still need a Context to
 * resolve.
 */
package com.melritec.common.router.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.ExternalAccountItem;
import com.melritec.common.global.entity.KindData;
import com.melritec.common.global.entity.LastMember;
import com.melritec.common.global.entity.MemberInfo;
import com.melritec.common.global.entity.NotifyDialogConfig;
import com.melritec.common.global.entity.TradableChannelInfo;
import com.melritec.common.uiLib.dialog.AccountShowOption;
import com.melritec.common.uiLib.dialog.BasicAccountItem;
import com.melritec.common.utils.ChannelPicker;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.JsBridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

import callback.ValueCallback;
import config.ConfigListener;
import wendu.dsbridge.CompletionHandler;

public interface AccountService extends IProvider {
    /**
     * Interface fields are implicitly public static final, so these ids 0, 1 and 2 are constant
     * expressions; code in another module that reads them keeps the old value until that module is
     * rebuilt as well.
     */
    int SKIN_LIGHT_ID = 0;
    int SKIN_NIGHT_ID = 1;
    int SKIN_AUTO_ID = 2;

    /**
     * Text forms carrying the same light, night and auto suffixes as the numeric ids above;
     * compare them with equals rather than ==, because strings read from storage or a server are
     * separate instances.
     */
    String SKIN_MODE_LIGHT = "light";
    String SKIN_MODE_NIGHT = "night";
    String SKIN_MODE_AUTO = "auto";

    @ColorInt
    int getPriceColor();

    /**
     * The result arrives through CapitalAccountCallback rather than as a return value. The tag is
     * the key that removeCapitalAccountCallback takes, so a caller that may go away before the
     * result comes back keeps the same tag object in order to detach its callback.
     */
    void getCapitalAccount(Object tag, CapitalAccountCallback callback);

    boolean isAccountReady(@Nullable CapitalAccountItem item);

    boolean isAccountBound();

    boolean isAccountSetPwd();

    boolean isShowBalance();

    void openAccountActivity(Activity activity);

    @Nullable
    ExternalAccountItem getDefaultChannelById(String id);

    boolean isAccountRegistered();

    /**
     * The callback is typed ValueCallback<Object>, so the receiver casts the value itself;
     * requestAccountToken and requestMemberId deliver a String instead.
     */
    void requestAccountData(ValueCallback<Object> callback);

    int getAccountLevel();

    void setAccountName(String name);

    boolean isTradeEnabled();

    boolean isNotifyOn();

    JSONObject getAccountJson();

    /**
     * The method is void, so anything handed back to JavaScript goes through the dsbridge
     * CompletionHandler passed in.
     */
    void setWebParams(Activity activity, Object params, CompletionHandler handler);

    /**
     * port is a boxed Long, so a null argument can be expressed here, unlike a primitive long;
     * isPortAvailableForCurrentAccount takes the same boxed type.
     */
    void updateAccountPort(Long port, boolean force);

    boolean isTradeComplexPwd();

    void resetRechargeUrls();

    void requestAccountToken(ValueCallback<String> callback);

    @ColorInt
    int getColorFor(String tag, boolean isDaily);

    void refreshCapitalAccount(Context context);

    boolean isMarketEnabled();

    boolean isUsMarket(String market);

    boolean isAsiaRegion();

    String getAccountName();

    boolean isPendingVerify();

    boolean hasAccount();

    void showAccountGuide(Context context, int type);

    boolean isCapitalAccountEmpty();

    void setAccountNo(String accountNo);

    @Nullable
    ExternalAccountItem getCurrentExternalAccountItem();

    boolean isDefaultExternalAccount();

    @ColorRes
    int getThemeColorRes();

    boolean isMelriTecAccount();

    String getSessionId();

    boolean isAuthenticated();

    String getAccountNo();

    /**
     * Channels are passed as a HashMap keyed by String, whose iteration order is unspecified, so
     * any ordering shown to the user cannot come from the map itself.
     */
    boolean showChartAccountPicker(HashMap<String, TradableChannelInfo> tradableChannelInfoHashMap, String currency, FragmentManager fragmentManager, ChannelPicker listener);

    @NonNull
    String getAccountRegion();

    /**
     * Has no matching remove method; besides the listener, the LifecycleOwner is the only handle
     * the caller passes, unlike the add/remove listener pairs.
     */
    void observeLogin(LifecycleOwner owner, LoginListener listener);

    @ColorInt
    int getIconColor(boolean isDaily);

    void clearAccount();

    String getAccountProvider();

    String getAccountDescription();

    @Nullable
    String getAccountUuid();

    void setAccountChannel(String accountId, String channel, boolean flag);

    String getAccountToken();

    @ColorInt
    int getColorByName(String name);

    @Nullable
    CapitalAccountItem getAccountByIdAndChannel(String id, String channel);

    void setLastUsedAccountId(String id, boolean save);

    @ColorInt
    int getTextColorFor(boolean isDaily);

    void setTradeState(boolean first, boolean second);

    boolean isSendBackVerifyEmail();

    boolean isCurrentAccountReady();

    String getAccountLogo();

    String getAccountTip();

    boolean isShowAccount();

    boolean isAccountPending();

    void refreshAccount();

    void setAccountRegion(String accountRegion);

    String getAccountProfileUrl(@Nullable String profileUrl);

    /**
     * Pairs with removeNotifyOnListener; a registered listener receives a boolean through
     * onNotifyChanged.
     */
    void addNotifyOnListener(NotifyOnListener listener);

    void openAccountDetail(AppCompatActivity activity);

    /**
     * Reports through AccountStatusCallback, whose onFailed has an empty default body, so a
     * failure reported there is dropped unless the caller overrides it.
     */
    void requestAccountStatus(AccountStatusCallback callback);

    boolean checkAccount(Context context, int type, String account, String provider, String action);

    void removeCapitalAccountCallback(Object tag);

    @ColorRes
    int getAccentColorRes();

    String getAccountRechargeUrl();

    int getLoginType();

    void openAccountSettings(AppCompatActivity activity);

    void setNotifyOn(boolean enable);

    boolean isFuturesEnabled();

    @ColorRes
    int getTabColorRes(boolean isDaily);

    boolean isOptionsEnabled();

    /**
     * Builds a JsBridge for an LBWebView hosted in the given Activity; getJsBridgeForStock takes
     * the same two arguments.
     */
    JsBridge getJsBridge(LBWebView lbWebView, Activity parent);

    void setAccountLevel(int level);

    int getAccountCount();

    /**
     * CancelableCallback has three abstract methods, so the caller cannot pass a lambda and must
     * implement onStart, onFinish and onCancel.
     */
    void showAccountDialog(boolean isAllAccount, String title, String accountNo,
                           List<String> ids, String defaultAccountId, int currentIndex, CancelableCallback onCallBack);

    List<String> getCurrencyList(String market);

    boolean isTigerAccount();

    void checkAccountState(Context context, boolean flag);

    int getAccountIndex(String id);

    void setNewUser(boolean isNewUser);

    List<String> getAccountIds(String accountGroup);

    boolean isTradeEquipmentEnabled();

    List<ExternalAccountItem> getAccountChannels();

    String getAccountContactUrl();

    boolean isNotNeedAutoAuth();

    void setHideBalance(boolean isHideBalance);

    boolean isHideBalance();

    boolean isTigerChannel();

    List<String> getConfirmUrls();

    CapitalAccountItem getDefaultAccount();

    void setConfirmUrls(List<String> confirmUrls);

    void requestMemberId(ValueCallback<String> callback);

    boolean hasPermission(String permission);

    CapitalAccountItem getCurrentAccount();

    void setAccountToken(String token);

    boolean isLongPortChannel();

    List<String> getRechargeUrls();

    /**
     * Pairs with removeAccountChangeListener; the listener receives only the account id string, so
     * any other state has to be read from this service.
     */
    void addAccountChangeListener(AccountChangeListener listener);

    void setAccountDescription(String desc);

    boolean isAutoLogin();

    void refreshCapitalAccountList(Context context);

    List<String> getAccountIdList();

    boolean isAccountConfirmed();

    boolean isFetchDeviceState();

    String getAccountFirstDeposit();

    List<String> getCurrencies();

    boolean isPortAvailableForCurrentAccount(Long port);

    boolean supportPortfolioMargin();

    boolean hasCashMarginProPermission();

    boolean isMarginEnabled();

    int getMarginApplyStatusResult();

    void setAccountConfirmStatus(boolean isConfirm);

    boolean checkTradeAccount(boolean flag);

    String getAccountType();

    void setAutoLogin(boolean autoLogin);

    String getAccountStatus();

    void setIsShowStockMarketIndex(boolean isShowStockMarketIndex);

    boolean isShowStockMarketIndex();

    String getAccountDefaultCurrency();

    boolean isAccountVerified();

    @Nullable
    CapitalAccountItem getAccountById(String id);

    void showAccountCheckTip(Context context, String number);

    void verifyAccount(String account, int type, String first, String second, String third, boolean flag, VerifyCallback callback);

    JsBridge getJsBridgeForStock(LBWebView lbWebView, Activity parent);

    boolean isCashAccount();

    void removeNotifyOnListener(NotifyOnListener listener);

    String getAccountGroup();

    String getAccountCode();

    void uploadDeviceStartInfo();

    void setAccountType(String accountType);

    boolean isMarginAccount();

    CapitalAccountItem getMarginAccount();

    String getMemberId();

    String getNickName();

    boolean isGuest();

    String getAccountFullName();

    String getTradeCountry();

    boolean isAccountLocked();

    /**
     * True when the account is restricted; the page that resolves it is then opened.
     */
    boolean checkAccountRestriction(Context context, int type);

    void setTradeComplexPwd(boolean tradeComplexPwd);

    void setShowBalance(boolean showBalance);

    String getCashCurrency();

    boolean isFirstLogin();

    boolean isNewUser();

    boolean isAccountOpened();

    String getTradePolicy();

    boolean isAccountFrozen();

    void refreshMemberInfo();

    boolean isAccountClosed();

    void setGuest(boolean guest);

    String getTradePasswordHint();

    void setTradePasswordHint(String tradePasswordHint);

    void openLoginActivity(Activity activity);

    boolean isLogin();

    boolean isBindPhone();

    void setAccountLogo(String logoUrl);

    void showAccountSwitchDialog(FragmentManager fragmentManager, AccountShowOption option, BasicAccountItem item, boolean first, boolean second);

    void setFetchDeviceState(boolean state);

    void setLoginType(int loginType);

    String getBrokerInfo();

    boolean isBindEmail();

    void openAccountPage(AppCompatActivity activity);

    boolean checkLogin(Context context, int type);

    List<String> getAccountGroups();

    String getCashAccountTips();

    void setBrokerInfo(String brokerInfo);

    void setAccountCurrency(String accountId, String currency);

    void setAccountCode(String accountCode);

    boolean isEmailVerified();

    void setAccountJson(JSONObject json);

    List<String> getMarketList();

    void refreshAccountList();

    @Nullable
    LastMember getLastMember();

    List<String> getTradeMarkets();

    void setAccountFullName(String accountFullName);

    void setAccountPermissionTimestamp(long timestamp);

    boolean isMarketAvailable(String market);

    @ColorInt
    int getColorForValue(double value);

    String getFaqUrl();

    boolean isTradeUnlocked();

    @ColorInt
    int getBackgroundColor(boolean isDaily);

    /**
     * Pairs with removeConfigListener; ConfigListener comes from the config package, not from this
     * interface.
     */
    void addConfigListener(ConfigListener listener);

    boolean isLoggedIn();

    List<String> getCurrencyListByGroup(String group);

    CapitalAccountItem getCashAccount();

    void observeAccountState(Context context, LifecycleOwner owner);

    void setMemberInfo(@Nullable MemberInfo memberInfo);

    int getChannelType(String channel);

    @ColorInt
    int getDefaultColor();

    void setAccountBound(boolean bound);

    /**
     * Returns the string-keyed observer registry described by AccountObservable, keyed by values
     * such as ACCOUNT_CHANNEL_CHANGE.
     */
    AccountObservable getAccountObservable();

    boolean isVip();

    boolean isAccountActive();

    boolean isSessionValid();

    boolean tradeAccountPermission(int tradePermission);

    List<String> getAccountNamesByGroup(String group);

    String getAvatar();

    String getEmail();

    String getLoginId();

    String getToken();

    boolean isPhoneVerified();

    int getAccountStatusCode();

    @ColorInt
    int getPrimaryColor();

    boolean isAgreeTradePolicy();

    List<CapitalAccountItem> getAccountList();

    void setAgreePolicy(boolean agree);

    void setToken(String token);

    @ColorRes
    int getIconColorRes();

    String getRefreshToken();

    boolean isTradeLoggedIn();

    boolean isAgreePolicy();

    void clearToken();

    boolean isAccountSwitchable();

    void setTradeEnabled(boolean enabled);

    boolean isOpenAccountFinished();

    String getAccountId();

    void fetchAccountInfo(Context context, FetchCallback callback);

    /**
     * Needs an FBaseActivity rather than any Activity; confirm and cancel are plain
     * View.OnClickListeners, passed alongside the cancelable flag and type.
     */
    void showAccountTipDialog(FBaseActivity activity, boolean flag, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean cancelable, int type);

    void setMarginEnabled(boolean enabled);

    void setOptionsEnabled(boolean enabled);

    boolean isDemoAccount();

    void removeConfigListener(ConfigListener listener);

    String getAvatarUrl();

    String getAccountCashDefaultCurrency();

    boolean isTradeAccountReady();

    void setFuturesEnabled(boolean enabled);

    boolean isAccountAvailable(String accountId);

    int getSelectedIndex();

    void setAccountPending(boolean pending);

    int getTradePermission();

    boolean isNightMode();

    void logout();

    boolean isMarginApplying();

    /**
     * Pairs with removeAccountStatusCallback and uses the same callback type as
     * requestAccountStatus.
     */
    void addAccountStatusCallback(AccountStatusCallback callback);

    List<CapitalAccountItem> getCurrencyAccountList();

    void setPendingVerify(boolean pendingVerify);

    void clearCache();

    @ColorRes
    int getHintColorRes(boolean isDaily);

    void setAccountLocked(boolean locked);

    boolean isMarginApplied();

    void refreshMarginApplyResult();

    List<CapitalAccountItem> getCapitalAccountList();

    boolean isChannelBound(String channel);

    boolean isCashIsolation();

    void setCashIsolation(boolean isolation);

    void refreshSystemSettings();

    String getSystemSettingsAccountGroup();

    String getSystemSettingTradeCountry();

    String getAccountDefaultRegion();

    void setAutoAuth(boolean autoAuth);

    void setAccountDefaultRegion(String defaultRegion);

    void resetAccount();

    boolean isAccountExpired();

    boolean isDeviceTrusted();

    String getMarginApplyStringResult();

    void setDeviceTrusted(boolean trusted);

    boolean isLoginValid();

    boolean isRealNameVerified();

    String getPwdHint(String pwdRuleId);

    boolean isSkinAuto();

    void setAccountIds(String accountGroup, List<String> ids);

    int getSkinId();

    boolean isSkinNight();

    void setSkinFollowSystem(boolean followSystem);

    void setSkinId(int skinId);

    CapitalAccountItem getStockAccount();

    boolean isStockAccountReady();

    void removeAccountChangeListener(AccountChangeListener listener);

    boolean isGuestMode();

    boolean isCurrencySupported(String currency);

    /**
     * OperationCallback gives onFail an empty default, so a caller that overrides only onSuccess
     * gets no signal when the switch fails.
     */
    void switchAccount(String accountId, OperationCallback callback);

    CapitalAccountItem getFundAccount();

    void setSkinNight(boolean night);

    boolean isAccountInit();

    boolean isAccountPendingActivation();

    String getChannelNo();

    /**
     * Values are typed Object, so each reader casts by key.
     */
    HashMap<String, Object> getAccountParams();

    boolean isDailyMode();

    boolean isPortfolioMarginEnabled();

    @ColorInt
    int getSecondaryColor();

    boolean isAccountUpgraded();

    void showAccountError(Context context, int position);

    String getAccountKey();

    boolean isQuoteEnabled();

    boolean isFundEnabled();

    void showNotifyDialog(NotifyDialogConfig config);

    void setChannelInfo(String channelNo);

    void setAccountId(String accountId);

    boolean isAccountReadyForTrade();

    void refreshAccountStatus();

    String getAccountRefreshToken();

    boolean isBrokerAccount();

    boolean isChannelAvailable();

    void fetchKindData(ResultCallback<List<KindData>> callback);

    boolean isTradeReady();

    void setRefreshToken(String refreshToken);

    boolean isMultiAccount();

    @ColorRes
    int getDividerColorRes(boolean isDaily);

    void removeAccountStatusCallback(AccountStatusCallback callback);

    boolean isSubAccount();

    boolean isJointAccount();

    void setAccountCashDefaultCurrency(String accountCashDefaultCurrency);

    String getAccountRegionName();

    void setAccountStatus(String status);

    boolean isCorporateAccount();

    boolean isMasterAccount();

    boolean isNeedUpgrade();

    @ColorInt
    int getColorForPercent(double value, boolean isDaily);

    boolean checkAccountWithChannel(Context context, int type, String account, String provider);

    String getAccountTitle();

    /**
     * Has a single abstract method, so callers may register it as a lambda.
     */
    interface AccountChangeListener {
        void onAccountChanged(String accountId);
    }

    /**
     * onStatusGet is the only abstract method, so a lambda implements it and onFailed stays empty
     * unless overridden.
     */
    interface AccountStatusCallback {
        default void onFailed() {}

        void onStatusGet(CapitalAccountItem item);
    }

    /**
     * Only onGet is abstract; onError receives a message string and does nothing by default.
     */
    interface FetchCallback {
        default void onError(String message) {}

        void onGet();
    }

    interface CapitalAccountCallback {
        void onCapitalAccount(CapitalAccountItem item);
    }

    /**
     * Retained only in source and declaring no members, it marks values for readers and lint-style
     * tools without any effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SkinMode {
    }

    /**
     * Same source-only retention and empty body as SkinMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GuestInterceptType {

    }

    /**
     * Both methods are abstract, so implementers write a class rather than a lambda; a failure
     * carries an int code plus a message.
     */
    interface ResultCallback<T> {
        void onFail(int code, String message);

        void onResult(@Nullable T result);
    }

    /**
     * onVerified is the only abstract method; onError receives a code and message and is empty by
     * default.
     */
    interface VerifyCallback {
        default void onError(int code, String message) {}

        void onVerified();
    }

    /**
     * onSuccess is abstract and onFail empty by default, so a lambda covers only the success path.
     */
    interface OperationCallback {
        default void onFail() {}

        void onSuccess();
    }

    interface NotifyOnListener {
        void onNotifyChanged(boolean on);
    }

    interface CancelableCallback {
        void onStart();

        void onFinish();

        void onCancel();
    }

    interface LoginListener {
        void login();
    }

    /**
     * Applies the java.util.Observer pattern with a string key: observers are added under a what
     * key, and a notification reaches them through Observer.update(Observable, Object).
     */
    interface AccountObservable {
        /**
         * Key to pass as what when registering for this change; compare it with equals when
         * matching it in code.
         */
        String ACCOUNT_CHANNEL_CHANGE = "AccObservableWhat.AccountChannelChange";

        void addObserver(String what, Observer observer);

        /**
         * Takes only the observer, not the key it was added under, so removal identifies a
         * registration by the observer instance alone.
         */
        void deleteObserver(Observer observer);
    }
}

/*
 * Declares an ARouter-provided service for trade and account checks whose default methods let an
 * implementation override only what differs. By default the checks isAccountOpenAllowed,
 * isOrderAllowed and isServiceAllowed return true, lookups give 0, an empty list or null, hooks do
 * nothing, and strings and booleans come from resources through AppContextHolder. The abstract
 * methods cover capital and trade checks, dialogs taking View.OnClickListener or
 * TradeService.TradeVerifyListener, account observation and cache clearing.
 */
package com.melritec.common.router.service;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import callback.ResultListener;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.OrderExpiryDates;
import com.melritec.common.uiLib.OptionItem;
import com.melritec.core.network.NetworkCall;
import com.melritec.core.network.ApiCallback;
import com.melritec.core.uitls.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import appcontext.AppContextHolder;

public interface LongPortService extends IProvider {

    /**
     * Constant expressions 0 and 1, so other modules that read them keep the built-in value until
     * they are rebuilt.
     */
    int STATE_NORMAL = 0;
    int STATE_ALT = 1;

    /**
     * The default ignores checkBinding and runs the action at once on the calling thread, so an
     * implementation that does check has to override this.
     */
    default void runWithAccountCheck(boolean checkBinding, Runnable runnable) {
        runnable.run();
    }

    /**
     * The default returns null rather than a call object, so callers check for null before using
     * the NetworkCall.
     */
    @Nullable
    default NetworkCall<OrderExpiryDates> fetchOrderExpiryDates(String market) {
        return null;
    }

    /**
     * The default ignores accountService and returns a fresh empty ArrayList on each call, so a
     * caller may add to it without affecting later calls.
     */
    default List<String> getAccountNames(AccountService accountService) {
        return new ArrayList<>();
    }

    default boolean isAccountOpenAllowed() {
        return true;
    }

    /**
     * This hook and bindHint below do nothing by default.
     */
    default void prepareMarketData(Context activity) {}

    default void bindHint(String message, View targetView, TextView checktxt) {}

    default boolean isOrderAllowed() {
        return true;
    }

    default int getDefaultTabIndex() {
        return 0;
    }

    /**
     * The default ignores isUsMarket and passes boolResId straight to ResourceHelper.getBoolean
     * with the application context.
     */
    default boolean isAllowedFlag(int boolResId, boolean isUsMarket) {
        return ResourceHelper.getBoolean(AppContextHolder.getContext(), boolResId);
    }

    /**
     * The default ignores tigerString and returns the text for stringResId resolved through the
     * application context.
     */
    default String getStringRes(int stringResId, String tigerString) {
        return ResourceHelper.getString(AppContextHolder.getContext(), stringResId);
    }

    /**
     * Returns true by default for any symbol, without consulting accountService.
     */
    default boolean isServiceAllowed(String symbolName, AccountService accountService) {
        return true;
    }

    void setupService(Context context);

    boolean isCapitalAllowed(CapitalAccountItem capitalAccountInfo);

    boolean isSupportedMarket();

    boolean isEnabled();

    boolean isQuoteReady();

    boolean checkTradePermission(Context context, TradeService.TradeVerifyListener listener);

    void showTradeDialog(Context context, View.OnClickListener onConfirm, View.OnClickListener onCancel);

    boolean isCapitalReady();

    void showVerifyDialog(Context context, View.OnClickListener usePassword, TradeService.TradeVerifyListener listener);

    boolean isKnownError(int serverErrorCode, String errorMessage);

    Fragment getTradeFragment();

    boolean isNotifyEnabled();

    boolean isTradeReady();

    NetworkCall getNetworkCall();

    boolean isMarketOpenNow();

    boolean isRealTimeEnabled();

    void observeAccountState(Context context, LifecycleOwner owner, boolean tradeBindFail);

    /**
     * getPendingFlag, getStoredFlag and getCachedFlag return a boxed Boolean, so assigning a null
     * result to a boolean throws NullPointerException.
     */
    Boolean getPendingFlag();

    boolean isQuoteEnabled();

    void setTradeState(boolean loggedIn, boolean notifyServer);

    boolean isDarkModeOn();

    boolean isCapitalValid(CapitalAccountItem usCapitalAccount);

    void observeBoolean(Context context, LifecycleOwner owner, ResultListener<Boolean> listener);

    String getServiceName();

    void refreshAccounts();

    boolean isBindingEnabled();

    boolean isLoggedIn();

    List<OptionItem> getOptionItems();

    void handleResponse(Response result);

    Boolean getStoredFlag();

    boolean isSubmitEnabled();

    void setApiCallback(ApiCallback apiCallback);

    void openTradePage(Context mContext, boolean isAddOption);

    Boolean getCachedFlag();

    boolean isCapitalSupported(CapitalAccountItem capitalAccountItem);

    void initAccount(Context context, AccountService accountService);

    void clearCache();

    /**
     * Shadows java.lang.Runnable inside this interface, so a java.lang.Runnable variable cannot be
     * passed to runWithAccountCheck directly, though a lambda or a method reference such as r::run
     * can.
     */
    interface Runnable {
        void run();
    }
}

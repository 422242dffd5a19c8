/*
 * Declares the trade contract fetched through ARouter: verification flows shown through a
 * FragmentManager that report each stage to a TradeVerifyListener, trade-token requests and
 * listeners, trade state setters, submission with a TradeResultCallback, and a JsBridge for web
 * views. The nested listener types keep optional steps as default methods, so callers override
 * only the stages they handle.
 */
package com.melritec.common.router.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.TradeToken;
import com.melritec.common.global.entity.re.ReTradeToken;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.JsBridge;

public interface TradeService extends IProvider {
    /**
     * Every method has a default body, so an empty anonymous class is a valid listener and a
     * callback that is not overridden is ignored; with no abstract method it cannot be written as
     * a lambda.
     */
    interface TradeVerifyListener {

        default void onStartGetPwd() {
        }

        default void onVerify2FAStart() {
        }

        default void onInputFinish() {
        }

        default void onStartCheck() {
        }

        default void onSuccess() {

        }

        default void onFail(String msg) {

        }
        default void onCancel(){};

        default void onPwdSetting() {

        }

        default void onDismiss() {

        }

        /**
         * The only default that returns a value: false unless overridden.
         */
        default boolean isAutoPop() {
            return false;
        }

        default void onVerifyResult(boolean result) {
        }
    }

    void refreshTrade();

    /**
     * This and addTradeTokenListener share TradeTokenCallback, which reports only whether a token
     * is available, not the token itself.
     */
    void requestTradeToken(TradeTokenCallback callback);
    void addTradeTokenListener(TradeTokenCallback callback);


    interface TradeTokenCallback {
        void onTradeTokenAvailable(boolean available);
    }

    void verifyTrade(FragmentManager fragmentManager, TradeVerifyListener tradeVerifyListener, boolean isStock);

    boolean isTradeReady();

    void resetTrade();

    boolean isTradeSupported();

    boolean isTradeOpen();

    void showPwdSetting(FragmentManager fragmentManager, TradeVerifyListener verifyListener);

    void startTradeVerify(FragmentManager fragmentManager, TradeVerifyListener tradeVerifyListener);

    void showTradeGuide(FragmentManager fragmentManager, TradeVerifyListener tradeVerifyListener);

    void clearTradeCache();

    double calcTradeFee(Context context, double amount);

    void setTradeLock(boolean locked);

    void setTradeRegion(@Nullable String region);

    void setTradeVisible(boolean visible);

    void setTradeSession(String sessionId);

    void setTradeAccount(@Nullable String accountId);

    void setTradeSymbol(String symbol);

    void setTradeEnabledFlag(boolean enabled);

    void showTradeVerify(FragmentManager fragmentManager, TradeVerifyListener verifyListener);

    void checkTradeVerify(TradeVerifyListener verifyListener, boolean notFromStock);

    void showTradeVerifyDialog(FragmentManager fragmentManager, TradeVerifyListener tradeVerifyListener, boolean notFromStock);

    void showTradeCheckDialog(FragmentManager fragmentManager, TradeVerifyListener tradeVerifyListener, boolean isAutoPop);

    void showTradeCheck(boolean autoPop, View view, FragmentManager fragmentManager, String symbol, TradeVerifyListener listener, String channel);

    void submitTrade(String market, String symbol, String price, TradeResultCallback callback);

    String getTradeHint(@Nullable String market);

    String getTradeText(@Nullable String market);

    JsBridge createTradeBridge(LBWebView mLbWebView, Activity mActivity);

    void syncToken(ReTradeToken reTradeToken, TradeToken tradeToken);

    void submitTradeRequest(boolean totalAmount, String url, TradeResultCallback callback);

    boolean isTradeLoggedIn();

    /**
     * Both methods are abstract and carry no data, so the caller learns only success or failure.
     */
    interface TradeResultCallback {
        void onSuccess();

        void onFail();
    }

    public interface TradeViewListener {

        /**
         * 显示Progress
         */
        void showProgress();

        /**
         * Pairs with showProgress.
         */
        void dismissProgress();


        /**
         * 选中某一只股票
         */
        void onSelectStock(String moneyType, String stockName, String symbol);

        void onCloseDealActivity();

    }

}

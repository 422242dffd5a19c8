/*
 * Declares the news contract fetched through ARouter: loading news pages that report through
 * NewsCallback and registered NewsListeners, a JsBridge for news web views, detail navigation and
 * JSON built from a symbol list.
 */
package com.melritec.common.router.service;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.JsBridge;

import java.util.ArrayList;

import org.json.JSONArray;

public interface NewsService extends IProvider {
    void setAutoRefresh(boolean isAutoRefresh);

    interface NewsCallback{
        void onStart();
        void onSuccess();
        void onFail();
    }

    /**
     * Registered with addListener and removed with removeListener; onLoading receives an int pg
     * and onError an int statusCode.
     */
    interface NewsListener {

        void onLoaded(int titleTextColorPrimary);

        void onLoading(int pg);

        void onError(int statusCode);

        void onUrlChanged(String url);
    }

    void addListener(NewsService.NewsListener listener);

    void removeListener(NewsService.NewsListener listener);

    JsBridge createNewsWebBridge(LBWebView webView, Activity activity);

    void openNewsDetail(FragmentActivity activity, String symbol, long newsId, boolean isUS);

    /**
     * Returns an org.json JSONArray built from the given symbols.
     */
    JSONArray buildNewsJson(ArrayList<String> symbols);

    void openNewsUrl(String url);

    boolean isNewsReady();

    void setNewsSource(String source);

    void loadNews(String newsUrl, boolean isKeepSource, boolean isUS, NewsCallback callback);

    void refreshNews();

    boolean isNewsTabShown();
}

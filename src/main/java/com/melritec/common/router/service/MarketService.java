/*
 * Declares the quote and market contract fetched through ARouter, covering chart and detail
 * navigation, quote watchers, market checks, option detail merging and a MarketBridge for web
 * views. Quote data is exchanged as protobuf message types from the quote gateway packages.
 */
package com.melritec.common.router.service;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.MarketBridge;

import java.util.List;

import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;
import lb.quote.gateway.QuoteDetailOuterClass;

import com.melritec.quote.watcher.QuoteWatcher;

public interface MarketService extends IProvider {
    List<Integer> getPriceLevels(String symbol);

    void openStockChart(String symbol);

    void addQuoteWatcher(QuoteWatcher watcher);

    void openQuoteDetail(String symbol);

    void updateQuoteDetail(QuoteDetailOuterClass.QuoteDetail quoteDetail, StockDetail stockDetail);

    void showQuoteDialog(FragmentManager supportFragmentManager, String closeTime, String status, String symbol);

    MarketBridge createMarketBridge(LBWebView webView, Activity activity);

    int getMarketType(String market);

    /**
     * Takes a pushed QuoteOptionPrice together with the origin detail response and returns an
     * OptionDetailResponse for the caller to use.
     */
    OptionDetailResponseOuterClass.OptionDetailResponse mergeOptionDetail(QuoteOptionPriceOuterClass.QuoteOptionPrice optionContent,
            OptionDetailResponseOuterClass.OptionDetailResponse origin);

    boolean isMarketSupported(String market);
}

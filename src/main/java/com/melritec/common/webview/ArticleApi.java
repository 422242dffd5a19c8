/*
 * Declares the read-mode article endpoint and one shared proxy for it. readArticle(url) returns an
 * unsent NetworkCall that yields a map of text fields.
 */
package com.melritec.common.webview;

import com.melritec.core.network.NetworkCall;
import com.melritec.core.network.ServiceFactory;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;

import java.util.Map;

public interface ArticleApi {
    /**
     * The proxy is built once, when the interface is first used.
     */
    ArticleApi API = ServiceFactory.getInstance().create(ArticleApi.class);

    /**
     * 阅读模式正文：title, source, content (HTML of the body)
     */
    @GET("/v1/news/read_mode")
    NetworkCall<Map<String, String>> readArticle(@Param("url") String url);
}

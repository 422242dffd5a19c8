/*
 * Plain data holder of four public string fields, each null until set; it has no logic.
 */
package com.melritec.common.global.entity;

/**
 * What the server reads from a shared link: the kind of content ("post", "topic", "news", "stock",
 * or "link" for any other page), its id where the link names one, and the host. {@link #url} is the
 * shared link itself.
 */
public class SocialUrlParseResult {
    public String url;
    public String type;
    public String id;
    public String host;
}

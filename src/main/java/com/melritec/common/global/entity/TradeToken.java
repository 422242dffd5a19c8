/*
 * Holds one token string; Serializable, so Java serialization can write it.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The trade token of a login session.
 */
public class TradeToken implements Serializable {
    public String token;
}

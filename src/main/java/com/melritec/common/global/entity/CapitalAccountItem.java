/*
 * Plain data holder with two public string fields and no behavior of its own.
 */
package com.melritec.common.global.entity;

/**
 * One capital account of the account list (/v2/bingo/account/list).
 */
public class CapitalAccountItem {
    public String account_id;
    /** "NORMAL", or "LOCKED" while the account is restricted. */
    public String status;
}

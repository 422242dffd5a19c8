package com.melritec.account.mvp.model.entity;

/** Reply of AccountApi.genH5Token (no caller reads it). */
public class GenH5Token {
}

/*
 * A generic class over a type V that declares no members.
 */
package com.melritec.common.mvp;

public class BasePresenter<V> {
}

/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package com.melritec.common.uiLib.dialog;

public class AccountShowOption {
}

/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.melritec.common.global.entity;

public class StockGroup {
}

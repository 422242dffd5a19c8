/*
 * A class with no members; an instance carries only its type.
 */
package com.melritec.watchlist.export.widget;

public class WatchListWidget {
}

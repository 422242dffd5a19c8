/*
 * An interface with no members; an implementer gains only the type.
 */
package com.melritec.quote.watcher;

public interface QuoteWatcher {
}

/*
 * Generic interface declaring no methods, so implementing it adds no obligations.
 */
package callback;

public interface ValueCallback<T> {
}

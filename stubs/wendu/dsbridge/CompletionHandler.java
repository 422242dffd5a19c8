// Stands in for DSBridge's wendu.dsbridge.CompletionHandler (the library is not on Maven Central).
package wendu.dsbridge;

/**
 * Declares no methods, unlike DSBridge's CompletionHandler, which has complete(T), complete() and
 * setProgressData(T).
 */
public interface CompletionHandler<T> {
}

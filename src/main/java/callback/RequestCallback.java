/*
 * Adds nothing to ResultCallback; implementers supply the same success and failure methods.
 */
package callback;

public interface RequestCallback<T> extends ResultCallback<T> {
}

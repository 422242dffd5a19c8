/*
 * Generic interface with no methods, so implementers have nothing to supply.
 */
package callback;

public interface ResultListener<T> {
}

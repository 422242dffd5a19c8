/*
 * An enum with no constants, so a SortField variable can only hold null.
 */
package uniffi.engine;

public enum SortField {
}

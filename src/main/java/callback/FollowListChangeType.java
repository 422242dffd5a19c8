/*
 * Enum with no constants, so a variable of this type only holds null.
 */
package callback;

public enum FollowListChangeType {
}

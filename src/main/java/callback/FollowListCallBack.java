/*
 * Declares no methods, so implementers take on no obligations from it.
 */
package callback;

public interface FollowListCallBack {
}

/*
 * Adds no members to LoginCompleteEvent; it can go wherever one is expected.
 */
package loginflow;

import login.LoginCompleteEvent;

public class LoginEvent extends LoginCompleteEvent {
}

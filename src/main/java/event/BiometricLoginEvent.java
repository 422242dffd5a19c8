/*
 * A LoginEvent subtype with no members of its own; only its type sets it apart.
 */
package event;

import loginflow.LoginEvent;

public class BiometricLoginEvent extends LoginEvent {
}

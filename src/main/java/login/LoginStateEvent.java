/*
 * Event subclass with no fields of its own; receivers act on its type alone.
 */
package login;

import event.BaseEvent;

public class LoginStateEvent extends BaseEvent {
}

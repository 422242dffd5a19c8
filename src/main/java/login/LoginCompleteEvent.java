package login;

import event.BaseEvent;

/** Posted on "login_complete_event" when a login (any way) is done. */
public class LoginCompleteEvent extends BaseEvent {
}

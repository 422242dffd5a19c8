package event;

/** Posted on "close_page_event": every open account page closes. */
public class CloseEvent extends BaseEvent {
}

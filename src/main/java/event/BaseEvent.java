/*
 * Base event type holding one public, mutable handled flag, false when the event is created.
 */
package event;

public class BaseEvent {
    public boolean handled;
}

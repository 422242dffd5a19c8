/*
 * Carries one action number to subscribers, fixed when the event is built.
 */
package appevents;

/** greenrobot event asking the app to perform an action, named by its number. */
public class ActionEvent {
    public final int action;

    public ActionEvent(int action) {
        this.action = action;
    }
}

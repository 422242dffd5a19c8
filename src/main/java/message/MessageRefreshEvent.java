package message;

/** greenrobot event: a push message arrived, so message lists should reload. */
public class MessageRefreshEvent {
}

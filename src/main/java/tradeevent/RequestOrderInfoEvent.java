package tradeevent;

/** greenrobot event: the order screens should request their order info again. */
public class RequestOrderInfoEvent {
}

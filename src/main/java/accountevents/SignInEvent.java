package accountevents;

/** greenrobot event: a login has completed. */
public class SignInEvent {
}

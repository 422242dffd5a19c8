package loginflow;

/** The login screen's handler, kept in the HandlerRegistry. */
public class LoginHandler {
}

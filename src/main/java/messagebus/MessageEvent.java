/*
 * A generic bus message whose final fields are set once in the constructor.
 */
package messagebus;

/** A greenrobot event: a code saying what happened and its data. */
public class MessageEvent<T> {
    public final String code;
    public final T data;

    public MessageEvent(String code, T data) {
        this.code = code;
        this.data = data;
    }
}

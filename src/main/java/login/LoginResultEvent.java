/*
 * Event carrying a login result, defaulting to success with code 0 and an empty message.
 */
package login;

import event.BaseEvent;

public class LoginResultEvent extends BaseEvent {

    /**
     * 登录成功
     */
    public boolean success = true;

    /**
     * 错误码
     */
    public int code = 0;

    /**
     * 提示信息
     */
    public String message = "";

}

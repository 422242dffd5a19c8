/*
 * Per-user record kept in LoginPrefs.users, holding the agreement md5 and reminder code.
 */
package login;

import java.io.Serializable;

public class UserLoginState implements Serializable {

    /**
     * 协议内容md5
     */
    public String agreeMd5 = "";

    /**
     * 密码到期与密码提醒
     */
    public String remind_code = "";

}

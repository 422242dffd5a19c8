/*
 * Event carrying two flags for clearing the stored account id and password, both true by default.
 */
package login;

import event.BaseEvent;

public class ReLoginEvent extends BaseEvent {

    /**
     * 是否清理掉账户 ID
     */
    public boolean clearAccountId = true;

    /**
     * 是否清理掉账户密码
     */
    public boolean clearPwd = true;

    @Override
    public String toString() {
        return "ReLoginEvent{" +
                "clearAccountId=" + clearAccountId +
                ", clearPwd=" + clearPwd +
                '}';
    }
}

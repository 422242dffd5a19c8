/*
 * Stores login preferences: the last user id, the biometric switch and token, and per-user state
 * keyed by user id. The per-user state remembers the md5 of the last agreed text and the last
 * password reminder code. Methods marked @JSONField(serialize = false) are left out of fastjson
 * output, so only the fields are saved. Per-user lookups use lastUserId, so it has to be set
 * before the update and check methods.
 */
package login;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.melritec.core.uitls.CryptoUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginPrefs implements Serializable {

    /**
     * 机器里最后一次使用一登录的用户Id
     */
    public String lastUserId = "";

    /**
     * 指纹密码
     */
    public String biometricToken = "";


    /**
     * Cleared to 0 together with the biometric fields in reset().
     */
    public int count = 0;

    /**
     * 指纹登录开关状态  0 未操作状态 1开启 2关闭
     */
    public int biometricSwitch = 0;

    public Map<String, UserLoginState> users = new HashMap<>();

    //region 重置对应的状态

    /**
     * 重置指纹相关相关的状态
     */
    @JSONField(serialize = false)
    public void reset() {
        biometricSwitch = 0;
        biometricToken = "";
        count = 0;
    }

    //endregion

    //region 指纹开关操作


    @JSONField(serialize = false)
    public void enableBiometricSwitch(boolean enable) {
        // Turning the switch off also empties the token. isBiometricSwitchOn then stays false
        // until a token is stored again, even if the switch is later set to 1.
        this.biometricSwitch = enable ? 1 : 2;
        if (!enable) {
            this.biometricToken = "";
        }
    }

    @JSONField(serialize = false)
    public boolean isBiometricSwitchOn() {
        // Both parts are required: switch 1 with an empty token gives false.
        return biometricSwitch == 1 && !TextUtils.isEmpty(this.biometricToken);
    }


    /**
     * 是否未设置
     */
    @JSONField(serialize = false)
    public boolean isBiometricNotSet() {
        return biometricSwitch == 0;
    }


    /**
     * 当前用户的状态
     */
    private UserLoginState currentUserState() {
        // Creates and stores an entry when absent, so the update methods always have a state to
        // write into. An empty lastUserId stores the entry under "".
        String userId = this.lastUserId;
        UserLoginState state = this.users.get(userId);
        if (state == null) {
            state = new UserLoginState();
            this.users.put(userId, state);
        }
        return state;
    }

    //endregion

    //region 密码相关处理

    /**
     * 更新用户协议
     */
    @JSONField(serialize = false)
    public boolean updateAgreement(String content) {
        // Empty content leaves any stored hash untouched and returns false.
        if (!TextUtils.isEmpty(content)) {
            UserLoginState state = currentUserState();
            state.agreeMd5 = CryptoUtils.md5(content);
            return true;
        }
        return false;
    }

    /**
     * 用户协议是否有改变或者新的服务器返回
     */
    @JSONField(serialize = false)
    public boolean isAgreementChanged(String content) {
        String userId = this.lastUserId;
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // A user with no entry, or with no stored hash, counts as changed; otherwise the new
        // text's md5 is compared with the stored one.
        if (!this.users.containsKey(userId)) {
            return true;
        }

        UserLoginState state = this.users.get(userId);
        if (TextUtils.isEmpty(state.agreeMd5)) {
            return true;
        }

        String md5 = CryptoUtils.md5(content);

        return !TextUtils.isEmpty(md5) && !md5.equals(state.agreeMd5);
    }

    /**
     * 更新当前的新密码提醒状态
     */
    @JSONField(serialize = false)
    public boolean updateNewPasswordNotify(String code) {
        // Null is stored as "", which isNewPasswordNotify never reports as needing a reminder.
        if (code == null) {
            code = "";
        }
        UserLoginState state = currentUserState();
        state.remind_code = code;
        return true;
    }

    /**
     * 该新的密码提示是否需要提示
     */
    @JSONField(serialize = false)
    public boolean isNewPasswordNotify(String code) {
        String userId = this.lastUserId;
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (!this.users.containsKey(userId)) {
            return true;
        }

        UserLoginState state = this.users.get(userId);

        // Reminds only when the code differs from the stored one: stored "A" and new "B" give
        // true, and "A" again gives false.
        return !code.equals(state.remind_code);
    }

    //endregion
}

/*
 * Holds a login response: trade token, first-login, re-login and two-step flags, password status,
 * bound contact and user id. getPasswordStatus never returns null.
 */
package login;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melritec.common.global.entity.TradeToken;

import java.io.Serializable;

/**
 * 登录会话
 */
public class LoginSession implements Serializable {

    /**
     * 交易 token
     */
    public TradeToken token;

    /**
     * 标识是否第一次登录
     */
    public boolean first_login;


    /**
     * 是否需要重新登录，默认为 true
     */
    public boolean needReLogin = true;

    /**
     * 是否需要二步验证
     */
    public boolean need_tfa;

    /**
     * May be null after parsing; getPasswordStatus substitutes an empty status.
     */
    public PasswordStatus password_status;

    /**
     * 绑定的手机和邮箱
     */
    public @Nullable
    ContactInfo mobile;


    public static class PasswordStatus implements Serializable {

        public static final String STATUS_INIT = "INIT";

        public static final String STATUS_EXPIRE = "EXPIRE";

        public static final String STATUS_REMIND = "REMIND";


        /**
         * 强制修改密码的原因码
         */
        public String reason_code;

        /**
         * 强制修改密码的原因
         */
        public String reason_message = "";

        /**
         * 可跳过的原因码
         * 特定的原因码
         */
        public String remind_code = "";

        /**
         * 是否需要强制修改密码
         * reason_code 不为空同时 reason_code 的值不为 {@link PasswordStatus#STATUS_REMIND} 则返回 true，否则返回 false
         */
        public boolean isForceChangePassword() {
            // "EXPIRE" or "INIT" gives true. "REMIND", null or "" gives false.
            return !(TextUtils.isEmpty(reason_code) || STATUS_REMIND.equals(reason_code));
        }
    }

    /**
     * Creates and keeps an empty status on first access, so callers can test isForceChangePassword
     * without a null check.
     */
    public PasswordStatus getPasswordStatus() {
        if (this.password_status == null) {
            this.password_status = new PasswordStatus();
        }
        return this.password_status;
    }

    /**
     * 用户 ID
     */
    public String userId;
}

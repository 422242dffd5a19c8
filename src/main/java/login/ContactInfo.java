/*
 * Holds one contact method, a phone with country code or an email, plus a key and a default flag.
 * getDisplay formats it for showing, preferring the phone. ContactList groups email and mobile
 * entries.
 */
package login;

import android.text.TextUtils;

import com.melritec.core.uitls.NumberUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 联系方式
 */
public class ContactInfo implements Serializable {

    /**
     * 邮箱
     */
    private String email;

    /**
     * 电话号码
     */
    private String phone;

    /**
     * 唯一值 标识符
     */
    private String key;

    /**
     * 手机国家区号
     */
    private String country_code;

    /**
     * 是否是默认选项
     */
    private boolean defaulted;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Replaces a null field with "" in place, so after a call the stored value is "" rather than
     * null; isPhone still reports false for it.
     */
    public String getPhone() {
        if (phone == null) {
            phone = "";
        }
        return phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    /**
     * 转换为int类型
     */
    public int getIntCountryCode() {
        // Parses the stored code, e.g. "852" gives 852; null or non-numeric text is handled by
        // NumberUtils.parseInt.
        return NumberUtils.parseInt(this.country_code);
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEmail() {
        if (email == null) {
            email = "";
        }
        return email;
    }

    public void setDefaulted(boolean defaulted) {
        this.defaulted = defaulted;
    }

    public boolean isDefaulted() {
        return defaulted;
    }

    public String getKey() {
        return key;
    }

    /**
     * @return true 不为空-手机号
     */
    public boolean isPhone() {
        // Reads the raw field, so both null and "" count as no phone.
        return !TextUtils.isEmpty(phone);
    }


    /**
     * @return true 不为空-邮箱
     */
    public boolean isEmail() {
        return !TextUtils.isEmpty(email);
    }

    /**
     * Phone wins over email. Example: country_code "852" and phone "12345678" give "+852
     * 12345678", and "+852" is kept without adding another plus. Without a country code the phone
     * shows alone.
     */
    public String getDisplay() {
        if (!TextUtils.isEmpty(phone)) {
            String code = country_code;
            if (TextUtils.isEmpty(code)) {
                return phone;
            }
            if (!code.startsWith("+")) {
                code = "+" + country_code;
            }
            return code + " " + phone;
        }
        // With no phone this returns the email, or "" when both are missing, because getEmail
        // turns null into "".
        return getEmail();
    }

    /**
     * Separate lists of email and mobile contacts.
     */
    public static class ContactList implements Serializable {
        public List<ContactInfo> emails;
        public List<ContactInfo> mobiles;
    }
}

/*
 * Carries one agreement's id, name, text, button labels and related link. AgreementHolder wraps
 * one agreement.
 */
package login;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginAgreement implements Serializable {
    public static final String LOGIN = "LOGIN_DISCLAIMER";
    public String agreement_id;
    public String agreement_name;
    public String content;
    public boolean need_agree;

    public String confirm_checkbox;

    public String agree_button;
    public String disagree_button;
    public String relatedLink;//相关条款地址

    public static class AgreementHolder implements Serializable {
        public LoginAgreement agreement;


        public boolean isEmpty() {
            // Counts as empty when the agreement is missing or its content text is empty.
            return agreement == null || TextUtils.isEmpty(agreement.content);
        }
    }
}

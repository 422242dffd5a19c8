/*
 * Holds static constant groups; Links builds web page addresses from the current host environment.
 */
package com.melritec.common.global.constant;

import android.text.TextUtils;

import com.melritec.common.env.EnvManager;

public final class CommonConst {
    private CommonConst() {
    }

    public static final class Links {
        private Links() {
        }

        /** The web page where a new account is opened; null when the environment has no web host. */
        public static String openAccountUrl(boolean fromLogin) {
            String web = EnvManager.INSTANCE.getCurrentEnv().getWebUrl();
            // With web URL W and fromLogin true the result is W + "/account/open?from=login";
            // without fromLogin the query is left off.
            return TextUtils.isEmpty(web) ? null : web + "/account/open" + (fromLogin ? "?from=login" : "");
        }
    }
}

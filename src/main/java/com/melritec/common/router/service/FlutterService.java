/*
 * Declares navigation into Flutter pages by route string through ARouter; the second method adds a
 * withResult flag to the same arguments.
 */
package com.melritec.common.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FlutterService extends IProvider {
    void openFlutterPage(Context context, String route, boolean userAccount);

    void openFlutterPageWithResult(Context context, String route, boolean userAccount, boolean withResult);
}

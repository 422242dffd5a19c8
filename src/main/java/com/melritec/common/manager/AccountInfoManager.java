/*
 * A singleton whose refresh asks the registered AccountService to reload the account list.
 */
package com.melritec.common.manager;

import com.melritec.common.router.RouterManager;
import com.melritec.common.router.service.AccountService;

/**
 * The signed-in user's account information, reloaded after each login.
 */
public final class AccountInfoManager {
    private static final AccountInfoManager INSTANCE = new AccountInfoManager();

    private AccountInfoManager() {
    }

    public static AccountInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * With no AccountService registered the lookup yields null and the call throws
     * NullPointerException.
     */
    public void refresh() {
        ((AccountService) RouterManager.INSTANCE.account().provider().get()).refreshAccountList();
    }
}

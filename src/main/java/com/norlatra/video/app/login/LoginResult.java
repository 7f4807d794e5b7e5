package com.norlatra.video.app.login;

import com.norlatra.video.app.account.AccountInfo;

/**
 * Pairs the logged-in account with a type code; WeChat login uses 1.
 */
public class LoginResult {
    private int type;
    private AccountInfo user;

    public LoginResult(int type, AccountInfo user) {
        this.type = type;
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public AccountInfo getUser() {
        return user;
    }
}

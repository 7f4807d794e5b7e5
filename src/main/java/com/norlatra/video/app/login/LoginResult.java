/*
 * Pairs an integer login type with the account info from a successful login; both fields are set
 * only by the constructor.
 */
package com.norlatra.video.app.login;

import com.norlatra.video.app.account.AccountInfo;

public class LoginResult {
    private int type;
    private AccountInfo account;

    public LoginResult(int type, AccountInfo account) {
        this.type = type;
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public AccountInfo getAccount() {
        return account;
    }
}

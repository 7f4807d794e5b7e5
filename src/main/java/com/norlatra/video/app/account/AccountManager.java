/*
 * Keeps the single signed-in account for the app: it restores the token, user id, token type and
 * account JSON from preferences on first use, runs a platform login through LoginHelper, persists
 * the result, and clears it on logout. The fields are shared state read by the getters, and
 * saveAccount and logout are the only places that change loggedIn after construction. Login
 * outcomes and logout are announced as sticky events, code 1 carrying a success flag and code 2
 * for logout, and the API client is reset on both after the stored token changes.
 */
package com.norlatra.video.app.account;

import com.logger.core.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.login.LoginCallback;
import com.norlatra.video.app.login.LoginResult;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.model.message.PushPayload;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.video.util.JsonUtils;
import com.norlatra.video.event.Event;
import com.norlatra.video.event.EventBusManager;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import okhttp3.ResponseBody;

public class AccountManager {
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    private static final String KEY_ACCESS_TOKEN_TYPE = "KEY_ACCESS_TOKEN_TYPE";
    private static final String KEY_USER = "KEY_USER";

    private boolean loggedIn = false;

    private int userId;
    private String tokenType;
    private AccountInfo accountInfo;
    private String accessToken;

    /**
     * Restores state written by saveAccount; a non-blank stored token alone decides loggedIn. If a
     * later read throws, fields already set keep their values, so loggedIn can be true while
     * accountInfo is null, which getUser answers with null.
     */
    private AccountManager() {
        try {
            accessToken = PreferencesUtil.get(KEY_ACCESS_TOKEN, "");
            loggedIn = !StringUtils.isTrimEmpty(accessToken);
            if (loggedIn) {
                userId = PreferencesUtil.get(KEY_USER_ID, -1);
                tokenType = PreferencesUtil.get(KEY_ACCESS_TOKEN_TYPE, "");
                String account = PreferencesUtil.get(KEY_USER, "");
                accountInfo = JsonUtils.fromJson(account, AccountInfo.class);
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the preferences are read
     * then, once, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return AccountManager.SingletonHolder.INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public int getUserId() {
        return userId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public UserProfile getUser() {
        return accountInfo != null ? accountInfo.user : null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Clears any wait dialog, then posts the loading dialog to the main handler; each callback
     * path posts the matching dismissals the same way. The three-argument LoginHelper.login runs
     * the login in silent mode.
     */
    public void login(int platform) {
        DialogHelper.dismissWaitDialog();
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showLoadingDialog(ActivityStack.getInstance().currentActivity(), Utils.getResources().getString(R.string.loading), true);
            }
        });
        LoginHelper.login(Utils.getContext(), platform, new LoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                // Only result type 1 is acted on: it keeps the account, tags crash reports with
                // the user id and saves it, which also posts the success event.
                switch (result.getType()) {
                    case 1: {
                        MyApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.dismissWaitDialog();
                                DialogHelper.dismissLoading();
                            }
                        });
                        accountInfo = result.getAccount();
                        CrashReport.setUserId(String.valueOf(accountInfo.user.id));
                        saveAccount();
                        PlatformLogger.debug("user:" + accountInfo);
                        AppHelper.showLongToast("登录成功");
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissWaitDialog();
                        DialogHelper.dismissLoading();
                    }
                });
                // An APIError with a non-blank user message shows that message first; the generic
                // failure toast follows either way.
                if (e instanceof APIError) {
                    APIError error = (APIError) e;
                    if (!StringUtils.isTrimEmpty(error.errorUserMsg)) {
                        AppHelper.showToast(error.errorUserMsg);
                    }
                }
                AppHelper.showToast("登录失败");
                AccountManager.this.notifyLoginState(false);
            }

            @Override
            public void onCancel() {
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissWaitDialog();
                        DialogHelper.dismissLoading();
                    }
                });
                AppHelper.showToast("登录取消");
                AccountManager.this.notifyLoginState(false);
            }

            // LoginHelper calls onFinish when the platform client is not available, so this path
            // shows a not-installed toast and posts no login-state event.
            @Override
            public void onFinish() {
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissWaitDialog();
                        DialogHelper.dismissLoading();
                    }
                });
                AppHelper.showToast("没有安装微信客户端");
            }
        });
    }

    /**
     * The preferences written here are the ones the constructor reads on the next start. Fields
     * are copied before refreshUserInfo because it requests the profile for userId, which would
     * otherwise still hold the previous value or -1.
     */
    private void saveAccount() {
        PreferencesUtil.put(KEY_ACCESS_TOKEN, accountInfo.accessToken);
        PreferencesUtil.put(KEY_USER_ID, accountInfo.user.id);
        PreferencesUtil.put(KEY_USER, JsonUtils.toJson(accountInfo));
        PreferencesUtil.put(KEY_ACCESS_TOKEN_TYPE, accountInfo.tokenType);
        accessToken = accountInfo.accessToken;
        tokenType = accountInfo.tokenType;
        userId = accountInfo.user.id;
        loggedIn = true;
        refreshUserInfo();
        ApiClient.getInstance().reset();
        notifyLoginState(true);
    }

    /**
     * Asynchronous; when the server returns a profile it replaces the user inside accountInfo and
     * rewrites the stored account JSON, while a null profile leaves both unchanged.
     */
    private void refreshUserInfo() {
        ApiClient.getInstance().getService().getUserInfo(userId).enqueue(new ApiCallback<UserProfile>() {
            @Override
            protected void onSuccess(Call<UserProfile> call, UserProfile user) {
                if (user != null) {
                    accountInfo.user = user;
                    PreferencesUtil.put(KEY_USER, JsonUtils.toJson(accountInfo));
                }
            }
        });
    }

    /**
     * Does nothing when logged out. The server logout is sent with the refresh token, but local
     * state is cleared right away without waiting for the answer, so a failed request is only
     * logged.
     */
    public void logout() {
        if (getInstance().isLoggedIn()) {
            ApiClient.getInstance().getService().logout(accountInfo.refreshToken).enqueue(new ApiCallback<ResponseBody>() {
                @Override
                protected void onSuccess(Call<ResponseBody> call, ResponseBody responseBody) {
                    try {
                        PlatformLogger.debug("logout success:" + responseBody.string());
                    } catch (Throwable e) {
                        if (e != null) {
                            CrashReport.postCatchedException(e);
                            Logger.tag("CATCH_ERROR").e(e.toString());
                        }
                    }
                }

                @Override
                protected void onError(Call<ResponseBody> call, APIError e) {
                    PlatformLogger.error("logout fail:" + e.errorCode);
                }
            });
            loggedIn = false;
            accessToken = null;
            tokenType = null;
            accountInfo = null;
            userId = -1;
            // A blank token and an id of -1 match the constructor's defaults, so the next start
            // finds the account logged out.
            PreferencesUtil.put(KEY_ACCESS_TOKEN, "");
            PreferencesUtil.put(KEY_USER_ID, -1);
            PreferencesUtil.put(KEY_USER, "");
            PreferencesUtil.put(KEY_ACCESS_TOKEN_TYPE, "");
            // A push payload with data false is posted on the event bus before the API client
            // reset and the logout event.
            PushPayload pushPayload = new PushPayload();
            pushPayload.data = false;
            EventBusManager.getInstance().post(pushPayload);
            ApiClient.getInstance().reset();
            postLogoutEvent();
        }
    }

    /**
     * Sticky event code 1; the flag is true after saveAccount and false on error or cancel.
     */
    private void notifyLoginState(boolean success) {
        Event<Boolean> event = new Event<>();
        event.code = 1;
        event.data = success;
        EventBusManager.getInstance().postSticky(event);
    }

    private void postLogoutEvent() {
        Event event = new Event<>();
        event.code = 2;
        event.data = null;
        EventBusManager.getInstance().postSticky(event);
    }

    /**
     * 判断是否为当前用户
     */
    public boolean isCurrentUser(int userId) {
        // The parameter hides the field, so the comparison is with getUserId(); when logged in as
        // 42, isCurrentUser(42) is true, and any id gives false when logged out.
        return getInstance().isLoggedIn() && userId == getInstance().getUserId();
    }
}

/*
 * Adds the signed-in account's credentials to each outgoing OkHttp request as an Authorization
 * header, written as token type, a space, then access token (e.g. "Bearer abc"); in any other case
 * the request goes on unchanged.
 */
package com.norlatra.video.model.api.interceptor;

import com.norlatra.common.util.StringUtils;
import com.norlatra.video.app.account.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // All three checks must pass; a blank token or a blank type leaves the request without the
        // header.
        if (AccountManager.getInstance().isLoggedIn() &&
                !StringUtils.isTrimEmpty(AccountManager.getInstance().getAccessToken()) &&
                !StringUtils.isTrimEmpty(AccountManager.getInstance().getTokenType())) {
            // header() replaces any Authorization value already on the request instead of adding a
            // second one.
            request = chain.request().newBuilder().header("Authorization", AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken()).build();
        }
        return chain.proceed(request);
    }


}

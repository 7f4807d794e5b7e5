// Stand-in for the Aliyun short-video SDK's QupaiHttpFinal (com.aliyun.common.httpfinal): the
// SDK's HTTP client, made once by initOkHttpFinal.
package com.aliyun.common.httpfinal;

import okhttp3.OkHttpClient;

public final class QupaiHttpFinal {

    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();

    private OkHttpClient client;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void initOkHttpFinal() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }
}

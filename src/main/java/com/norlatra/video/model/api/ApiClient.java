package com.norlatra.video.model.api;

import android.os.Handler;
import android.os.Looper;

import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.model.api.interceptor.AuthInterceptor;
import com.norlatra.video.model.api.interceptor.CommonParamsInterceptor;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app's server (R.string.api_base_url). The service is built on
 * first use and again after reset(), which login and logout call.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private ApiService service;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public synchronized ApiService getService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new CommonParamsInterceptor())
                    .addInterceptor(new AuthInterceptor())
                    .build();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(Utils.getContext().getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks on the main thread, as Retrofit does on a device, also off one
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    public synchronized void reset() {
        service = null;
    }
}

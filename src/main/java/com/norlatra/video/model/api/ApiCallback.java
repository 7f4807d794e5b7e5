package com.norlatra.video.model.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a Retrofit answer into onSuccess (2xx with a body) and onError (everything else, as an
 * APIError read from the error body described in ApiService).
 */
public abstract class ApiCallback<T> implements Callback<T> {

    private static final Gson GSON = new Gson();

    protected abstract void onSuccess(Call<T> call, T data);

    protected void onError(Call<T> call, APIError error) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                onSuccess(call, response.body());
            } else {
                onError(call, new APIError(3));
            }
            return;
        }
        APIError error;
        try {
            JsonObject body = GSON.fromJson(response.errorBody().string(), JsonObject.class);
            error = new APIError(has(body, "code") ? body.get("code").getAsInt() : response.code(),
                    has(body, "message") ? body.get("message").getAsString() : response.message(),
                    has(body, "user_message") ? body.get("user_message").getAsString() : null);
        } catch (Exception e) {
            // not the JSON shape (or no body): the HTTP status stands for the code
            error = new APIError(response.code(), response.message(), null);
        }
        onError(call, error);
    }

    private static boolean has(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(call, new APIError(t instanceof IOException ? 4 : -1, t.toString(), null));
    }
}

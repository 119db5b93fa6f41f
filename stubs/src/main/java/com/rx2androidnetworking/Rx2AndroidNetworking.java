/*
 * Stand-in for Fast Android Networking's RxJava 2 requests: only the members the app calls. A POST
 * sends an object's fields as a form, named by their @SerializedName (Gson), with OkHttp, and parses
 * the JSON answer into the given class. An HTTP error status or a failed connection is an error.
 */
package com.rx2androidnetworking;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Rx2AndroidNetworking {
    private static final Gson GSON = new Gson();

    public static PostRequestBuilder post(String url) {
        return new PostRequestBuilder(url);
    }

    public static class PostRequestBuilder {
        private final String mUrl;
        private final FormBody.Builder mForm = new FormBody.Builder();
        private OkHttpClient mClient;

        PostRequestBuilder(String url) {
            mUrl = url;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            mClient = client;
            return this;
        }

        public PostRequestBuilder addBodyParameter(Object object) {
            JsonObject fields = GSON.toJsonTree(object).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                mForm.add(field.getKey(), field.getValue().getAsString());
            }
            return this;
        }

        public Rx2ANRequest build() {
            OkHttpClient client = mClient != null ? mClient : new OkHttpClient();
            return new Rx2ANRequest(client, new Request.Builder().url(mUrl).post(mForm.build()).build());
        }
    }

    public static class Rx2ANRequest {
        private final OkHttpClient mClient;
        private final Request mRequest;

        Rx2ANRequest(OkHttpClient client, Request request) {
            mClient = client;
            mRequest = request;
        }

        public <T> Observable<T> getObjectObservable(Class<T> type) {
            return Observable.fromCallable(() -> {
                try (Response response = mClient.newCall(mRequest).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + mRequest.url());
                    }
                    return GSON.fromJson(response.body().charStream(), type);
                }
            });
        }
    }
}

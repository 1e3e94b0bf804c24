/* Stand-in for the Fast Android Networking library (com.androidnetworking): only the members this app calls. */
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GET requests sent through the OkHttpClient given to initialize. Requests run in the
 * background and their results are delivered on the main thread.
 */
public class AndroidNetworking {

    private static OkHttpClient client;

    private AndroidNetworking() {
    }

    /** Sets the client every later request goes through. */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static GetRequestBuilder get(String url) {
        return new GetRequestBuilder(url);
    }

    public static class GetRequestBuilder {
        private final String url;
        private final List<String[]> headers = new ArrayList<>();

        GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addHeaders(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, headers);
        }
    }

    public static class ANRequest {
        private final String url;
        private final List<String[]> headers;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        ANRequest(String url, List<String[]> headers) {
            this.url = url;
            this.headers = new ArrayList<>(headers);
        }

        /**
         * Sends the request. The listener gets the parsed array, or an ANError for a bad URL or
         * header, an I/O failure, a non-2xx status or a body that is not a JSON array.
         */
        public void getAsJSONArray(final JSONArrayRequestListener listener) {
            Request request;
            try {
                Request.Builder builder = new Request.Builder().url(url).get();
                for (String[] header : headers) {
                    builder.addHeader(header[0], header[1]);
                }
                request = builder.build();
            } catch (RuntimeException e) {
                // Bad URL, or a null or invalid header name or value.
                deliverError(listener, new ANError("Invalid request for " + url + ": " + e.getMessage(), e));
                return;
            }

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(listener, new ANError("Request to " + url + " failed: " + e.getMessage(), e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            deliverError(listener, new ANError("HTTP " + response.code() + " from " + url));
                            return;
                        }
                        ResponseBody body = response.body();
                        String text = body == null ? "" : body.string();
                        deliverArray(listener, new JSONArray(text));
                    } catch (IOException e) {
                        deliverError(listener, new ANError("Reading the response from " + url + " failed: " + e.getMessage(), e));
                    } catch (JSONException e) {
                        deliverError(listener, new ANError("Response from " + url + " is not a JSON array: " + e.getMessage(), e));
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private void deliverArray(final JSONArrayRequestListener listener, final JSONArray array) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(array);
                }
            });
        }

        private void deliverError(final JSONArrayRequestListener listener, final ANError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }
}

/*
 * Lazily creates one Retrofit instance with a Gson converter and caches it.
 */
package com.zalvevia.accountancyapp.Utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client. The system property "backend.url" points the app at another
 * backend than Config.BASE_URL, such as the stand-in on this machine. Callbacks run on the main
 * thread, as every screen shows their results.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofitClient() {
        // Built on the first call only, so backend.url must be set before then; later changes to
        // it are ignored.
        if (retrofit == null) {
            final Handler main = new Handler(Looper.getMainLooper());
            // Retrofit rejects a base URL that does not end with a slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("backend.url", Config.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable callback) {
                            // Posting each callback to the main looper's Handler is what puts
                            // every enqueue callback on the main thread.
                            main.post(callback);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}

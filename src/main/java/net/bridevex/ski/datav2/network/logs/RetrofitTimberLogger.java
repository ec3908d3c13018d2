/*
 * Sends OkHttp's HTTP log lines to Timber at verbose level under the tag "Retrofit". getInstance
 * creates one shared logger on its first call and returns that same logger afterwards.
 */
package net.bridevex.ski.datav2.network.logs;

import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public class RetrofitTimberLogger implements HttpLoggingInterceptor.Logger {
    public static final String TAG = RetrofitTimberLogger.class.getSimpleName();

    private static RetrofitTimberLogger instance = null;

    public static RetrofitTimberLogger getInstance() {
        if (instance == null) {
            instance = new RetrofitTimberLogger();
        }

        return instance;
    }

    @Override
    public void log(String message) {
        // Timber.tag applies only to the next logging call, so it has to come right before
        // Timber.v.
        Timber.tag("Retrofit");
        Timber.v(message);
    }

}

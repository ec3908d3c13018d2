/*
 * Builds one shared HTTP client for the leaderboard backend and offers calls that each refresh the
 * signed-in user's Firebase ID token before sending. getInstance lazily creates the single
 * instance, which sets up OkHttp with a bearer-token interceptor, logging, 20-second timeouts and
 * a Gson-backed Retrofit service. Each public call first runs updateFirebaseToken. On success the
 * new token goes into a static field that the interceptor reads, and the Retrofit call is enqueued
 * with a BaseCallback. On failure the caller's callback receives onNetworkUnavailable and then
 * onFinally.
 */
package net.bridevex.ski.datav2.network;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.bridevex.ski.R;
import net.bridevex.ski.datav2.network.callback.BaseCallback;
import net.bridevex.ski.datav2.network.callback.NetworkCallback;
import net.bridevex.ski.datav2.network.logs.RetrofitTimberLogger;
import net.bridevex.ski.datav2.network.model.UserScoreBean;
import net.bridevex.ski.datav2.network.model.session.SessionBean;
import net.bridevex.ski.datav2.network.service.LeaderboardService;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Manages one {@link Retrofit} instance and all auth & basic request params
 */
public class NetworkFramework {

    private static NetworkFramework instance;
    /**
     * This field is static and shared by every request. It is written only in updateFirebaseToken
     * and read by the interceptor at send time, so each request uses the token stored most
     * recently.
     */
    private static String fbUserToken;

    private LeaderboardService mLeaderboardService;

    private NetworkFramework(Context context) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(RetrofitTimberLogger.getInstance());
        Gson gson = GsonBuilderFactory.getGson();

        // The header value is built for each request rather than when the client is built, so a
        // refreshed token takes effect without rebuilding the client.
        Interceptor authTokenInterceptor = chain -> {
            Request authorizedRequest = chain.request().newBuilder()
                    .addHeader("Authorization", "Bearer " + fbUserToken)
                    .build();
            return chain.proceed(authorizedRequest);
        };

        // Auth is added before logging, so the logged request already includes the Authorization
        // header.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(authTokenInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        String baseUrl = context.getString(R.string.leaderboards_service_endpoint_prod);

        Retrofit semanticsRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mLeaderboardService = semanticsRetrofit.create(LeaderboardService.class);
    }

    private interface FirebaseTokenUpdateListener {

        void onUpdateDone();

        void onUpdateFailed();
    }

    /**
     * Holds the shared failure path. A missing user or a failed refresh is reported as network
     * unavailable, which becomes code -1 through NetworkCallback's default, followed by onFinally.
     * Subclasses send the real call in onUpdateDone.
     */
    private abstract class BaseFirebaseTokenUpdateListener<T> implements FirebaseTokenUpdateListener {

        NetworkCallback<T> callback;

        public BaseFirebaseTokenUpdateListener(NetworkCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onUpdateFailed() {
            callback.onNetworkUnavailable();
            callback.onFinally();
        }
    }

    /**
     * The method is synchronized so concurrent first calls build only one instance, and later
     * calls ignore the context argument.
     */
    public static synchronized NetworkFramework getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkFramework(context);
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh client, and the static token is not reset here.
     */
    public static void clearInstance() {
        instance = null;
    }

    private void updateFirebaseToken(FirebaseTokenUpdateListener updateListener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            updateListener.onUpdateFailed();
        } else {
            // Passing true forces a fresh token fetch on every request, and the listener runs when
            // the Firebase task completes.
            user.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            fbUserToken = task.getResult().getToken();
                            Timber.d("FB token updated");
                            updateListener.onUpdateDone();
                        } else {
                            updateListener.onUpdateFailed();
                        }
                    });
        }
    }

    public void getUsersLeaderboard(String type, Boolean local, String location,
                                    int radius, NetworkCallback<List<UserScoreBean>> callback) {
        updateFirebaseToken(new BaseFirebaseTokenUpdateListener<List<UserScoreBean>>(callback) {
            @Override
            public void onUpdateDone() {
                mLeaderboardService.getUsersLeaderboard(type, local, location, radius)
                        .enqueue(new BaseCallback<>(callback));
            }
        });
    }

    public void getSessionDetails(String sessionId, NetworkCallback<SessionBean> callback) {
        updateFirebaseToken(new BaseFirebaseTokenUpdateListener<SessionBean>(callback) {
            @Override
            public void onUpdateDone() {
                mLeaderboardService.getSessionDetails(sessionId)
                        .enqueue(new BaseCallback<>(callback));
            }
        });
    }
}

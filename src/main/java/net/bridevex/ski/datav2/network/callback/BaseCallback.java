/*
 * Adapts a Retrofit callback to NetworkCallback. Each response or failure is routed to at most one
 * outcome method and then to onFinally.
 */
package net.bridevex.ski.datav2.network.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Because R extends D, a service can return a narrower body type than the one the callback
 * consumes.
 */
public class BaseCallback<D, R extends D> implements Callback<R> {

    private NetworkCallback<D> mCallback;
    private boolean mHasUnauthorizedCallback = true;

    public BaseCallback(NetworkCallback<D> callback, boolean hasUnauthorizedCallback) {
        mCallback = callback;
        mHasUnauthorizedCallback = hasUnauthorizedCallback;
    }

    public BaseCallback(NetworkCallback<D> callback) {
        this(callback, true);
    }

    @Override
    public void onResponse(Call<R> call, Response<R> response) {
        if (response.isSuccessful()) {
            R result = response.body();

            // The hooks run in the order processResponse, beforeSuccess, then onSuccess, and the
            // body, which may be null, is passed on unchanged.
            processResponse(result);

            beforeSuccess(call, result);
            onSuccess(result);
        } else {
            if (response.code() == 401) {
                // When the flag is false, a 401 reaches only onFinally.
                if (mHasUnauthorizedCallback) {
                    mCallback.onUnauthorized();
                }
            } else {
                mCallback.onError(response.code(), null);
            }
        }

        mCallback.onFinally();
    }

    @Override
    public void onFailure(Call<R> call, Throwable t) {
        Timber.e(t, "Error requesting %1$s", call.request().url().toString());

        mCallback.onNetworkUnavailable();
        mCallback.onFinally();
    }


    protected void onSuccess(D result) {
        mCallback.onSuccess(result);
    }


    protected void beforeSuccess(Call<R> call, R result) {
        // override to act on the result before onSuccess
    }

    public void processResponse(R response) {
        // override to process the response body first
    }
}

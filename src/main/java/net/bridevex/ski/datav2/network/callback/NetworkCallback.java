/*
 * Receives a request's result. Unauthorized and network failures default to onError with 401 and
 * -1, and onFinally does nothing.
 */
package net.bridevex.ski.datav2.network.callback;

public abstract class NetworkCallback<T> {

    public abstract void onSuccess(T result);

    public void onUnauthorized() {
        onError(401, null);

    }

    public void onNetworkUnavailable() {
        onError(-1, null);

    }

    public abstract void onError(int code, String message);


    public void onFinally(){

    }

}

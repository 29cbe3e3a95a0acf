/*
 * Runs a Retrofit call whose body is wrapped in ObjectResponse and turns the outcome into a call
 * to one of two listeners. Both entry points log the request first and then pass the response to
 * processResponse. On a 2xx status, processResponse unwraps getResultado; on any other status, it
 * takes getMensaje from the error body. Transport errors go to processFailure. Either listener may
 * be null, in which case that outcome is only logged. A Retrofit Call runs once, so one Call must
 * not be passed to both entry points.
 */
package com.calnevan.tracingmanager.config.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Invocation;
import retrofit2.Response;

public class ExecuteApi {
    public final static String TAG = "ExecuteApi";

    /**
     * Asynchronous: returns at once and, with Retrofit's default Android callback executor, calls
     * the listeners on the main thread.
     */
    public static <T> void callRequest(Call<ObjectResponse<T>> call, ISuccessfulApi<T> successListener, IFailureApi failureListener) {
        preProcessRequest(call);

        call.enqueue(new Callback<ObjectResponse<T>>() {
            @Override
            public void onResponse(Call<ObjectResponse<T>> call, Response<ObjectResponse<T>> response) {
                processResponse(response, successListener, failureListener);
            }

            @Override
            public void onFailure(Call<ObjectResponse<T>> call, Throwable t) {
                processFailure(failureListener, t);
            }
        });
    }

    /**
     * Blocks the calling thread until the response arrives, so it must run off the Android main
     * thread. Only an IOException reaches the failure listener; an unchecked exception from the
     * call or the Gson converter propagates to the caller.
     */
    public static <T> void executeRequest(Call<ObjectResponse<T>> call, ISuccessfulApi<T> successListener, IFailureApi failureListener) {
        preProcessRequest(call);

        try {
            Response<ObjectResponse<T>> response = call.execute();
            processResponse(response, successListener, failureListener);
        } catch (IOException e) {
            processFailure(failureListener, e);
        }
    }

    private static <T> void preProcessRequest(Call<ObjectResponse<T>> call) {
        Log.v(TAG, "Request: " + call.request());

        Invocation invocation = call.request().tag(Invocation.class);
        if (invocation != null) {
            // Arguments may hold credentials, so only the method is logged
            Log.d(TAG, "Request method: " + invocation.method().getName());
        }
    }

    private static <T> void processResponse(Response<ObjectResponse<T>> response, ISuccessfulApi<T> successListener, IFailureApi failureListener) {
        Log.v(TAG, "Response: " + response);

        // isSuccessful covers statuses 200 to 299. A 204 or an empty body gives
        // onSuccessful(null), so success listeners must accept null.
        if (response.isSuccessful()) {
            Log.d(TAG, "Response body: " + response.body());

            if (successListener != null) {
                if (response.body() != null) {
                    successListener.onSuccessful(response.body().getResultado());
                }
                else {
                    successListener.onSuccessful(null);
                }
            }
        } else {
            String errorBody = null;
            if (response.errorBody() != null) {
                try {
                    // An OkHttp error body can be read only once, so the text is kept in errorBody
                    // for both the log and the parse below. If reading fails, errorBody stays null
                    // and the listener gets an empty message.
                    errorBody = response.errorBody().string();
                    Log.e(TAG, "Response body: " + errorBody);
                } catch (IOException e) {
                }
            }
            if (failureListener != null) {
                if (errorBody != null) {
                    // Raw ObjectResponse type, so only getMensaje is relied on. An error body that
                    // is empty or not JSON carries an empty message, as a missing body does.
                    Type type = TypeToken.get(ObjectResponse.class).getType();
                    ObjectResponse<T> errorResponse = null;
                    try {
                        errorResponse = new Gson().fromJson(errorBody, type);
                    } catch (JsonParseException e) {
                    }
                    failureListener.onFailure(new Throwable(errorResponse != null ? errorResponse.getMensaje() : ""));
                }
                else {
                    failureListener.onFailure(new Throwable(""));
                }
            }
        }
    }

    /**
     * Receives network and I/O errors unchanged, such as a connect or read timeout.
     */
    private static void processFailure(IFailureApi failureListener, Throwable t) {
        Log.e(TAG, "Request Failure", t);

        if (failureListener != null) {
            failureListener.onFailure(t);
        }
    }

    public interface IFailureApi {
        void onFailure(Throwable error);
    }

    public interface ISuccessfulApi<T>{
        void onSuccessful(T result);
    }
}

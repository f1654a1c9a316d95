/*
 * Builds Retrofit clients for the podcast server and runs their calls asynchronously while keeping
 * a static count of requests in flight. createService lazily creates one shared OkHttp builder
 * with 20-second timeouts and attaches it to a JSON (lenient Gson) or XML (Simple XML) Retrofit
 * builder. request increments the count unless mIsContinue is set, then enqueues the call with a
 * RequestEvent. The RequestEvent callbacks decrement the count, clear mIsContinue and route the
 * result to a listener. All of this state is static and shared by every caller.
 */
package com.renmeren.rosepodcasts.network;

import android.content.Context;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.utils.LogUtil;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ServiceGenerator {

    public enum BUILD_TYPE  { JSON, XML }

    /**
     * Lenient Gson accepts slightly malformed JSON from the server instead of failing the parse.
     */
    private static Retrofit.Builder jsonbuild =
            new Retrofit.Builder()
                    .baseUrl(API.API_REST_URL)
                    .addConverterFactory(
                            GsonConverterFactory.create(
                                    new GsonBuilder()
                                            .setLenient()
                                            .create()
                            )
                    );
    private static Retrofit.Builder xmlbuild =
            new Retrofit.Builder()
                    .baseUrl(API.API_REST_URL)
                    .addConverterFactory(SimpleXmlConverterFactory.create())
            ;

    /**
     * Created on the first createService call and reused afterwards; each createService call still
     * builds a new client and Retrofit instance from it.
     */
    public static OkHttpClient.Builder httpClient;
    private static Interceptor mLogInterceptor = null;
    public static ArrayList<Call> mNetworkCallArr = new ArrayList<>();
    /**
     * Counts requests in flight. request raises it, each RequestEvent callback lowers it, and
     * dismissProgress resets a negative value to zero.
     */
    private static int mNetworkCount = 0;
    public Context mContext;
    /**
     * While this flag is true, request skips the increment but the callback still decrements. For
     * example, with the count at 0, one such request finishes, the count becomes -1, and
     * dismissProgress puts it back to 0.
     */
    private static boolean mIsContinue = false;


    public ServiceGenerator(Context context) {
        mContext = context;
    }

    public static <S> S createService(Class<S> serviceClass, BUILD_TYPE buildType) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(20, TimeUnit.SECONDS);
            httpClient.connectTimeout(20, TimeUnit.SECONDS);
            httpClient.writeTimeout(20, TimeUnit.SECONDS);
        }

        setLogInterceptor();
        Retrofit retrofit;
        if (buildType == BUILD_TYPE.JSON)   retrofit = jsonbuild.client(httpClient.build()).build();
        else                                retrofit = xmlbuild.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    public static void setLogInterceptor() {
    }

    public static void setProgressContinue(boolean pIsContinue) {
        mIsContinue = pIsContinue;
    }

    /**
     * The call is not added to mNetworkCallArr, so removeAllCall cancels only calls placed in that
     * list.
     */
    public static void request(Call pCall, Context pContext, RequestEvent pEvent) {
        LogUtil.logD("ServiceGenerator","request start");
        if (!mIsContinue) {
            mNetworkCount++;
        }

        pEvent.setContext(pContext);
        pCall.enqueue(pEvent);
    }

    public static void initNetWorkCount() {
        mNetworkCount = 0;
    }

    public static void dismissProgress() {
        if(mNetworkCount <= 0) {
            mNetworkCount = 0;
        }
    }

    /**
     * The count and the continue flag are reset only when the list holds at least one call.
     */
    public static void removeAllCall() {
        if(mNetworkCallArr != null && mNetworkCallArr.size() > 0) {

            for (Call call : mNetworkCallArr) {
                call.cancel();
            }
            mNetworkCallArr.clear();
            mNetworkCount = 0;
            mIsContinue = false;
            dismissProgress();
        }
    }

    public static class RequestEvent implements Callback {

        public interface onListener {
            void onResponse(Response response);
            void onFailure(Call call, Throwable t);
            void onTotalError(int code, String message);
        }

        private RequestEvent.onListener mListener;
        private Context mContext;

        public RequestEvent(RequestEvent.onListener pListener) {
            mListener = pListener;
        }

        public void setContext(Context pContext) {
            mContext = pContext;
        }

        /**
         * Any code other than 200, even another 2xx code, goes to onTotalError with text such as
         * "404, Not Found".
         */
        @Override
        public void onResponse(Call call, Response response) {
            if (mListener != null)   {
                LogUtil.logD("ServiceGenerator","request onResponse");
                responseLog(call, null);
                if (response.code() == 200) {
                    mListener.onResponse(response);
                } else {
                    String errorString = response.code() + ", " + response.message();
                    mListener.onTotalError(response.code(), errorString);
                }
            }
            // The count is lowered even when no listener is set.
            mNetworkCount--;
            mIsContinue = false;
            dismissProgress();
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            responseLog(call, t);
            mNetworkCount--;
            mIsContinue = false;
            dismissProgress();
            if (mListener != null) {
                mListener.onFailure(call, t);
                mListener.onTotalError(400, mContext.getResources().getString(R.string.network_failed));
            }
        }


        private void responseLog(Call call, Throwable throwable) {
            if (throwable != null) {
                throwable.getMessage();
            }
        }
    }
}

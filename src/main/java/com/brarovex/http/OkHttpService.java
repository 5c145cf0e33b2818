/*
 * Builds Retrofit proxies of OkHttpApi and runs their observables, routing each outcome to a
 * NetWorkListener. apiService stores the application context in the singleton and builds a fresh
 * OkHttp client and Retrofit instance on every call. callBack later reads that stored context to
 * check connectivity, so apiService must run before callBack. Responses are judged by errcode and
 * ret. Errors are either treated as an expired login, which logs the user out, or passed on as
 * network errors.
 */
package com.brarovex.http;

import android.content.Context;

import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.interceptro.HeaderInterceptoer;
import com.brarovex.http.interceptro.HttpLoggerInterceptor;
import com.brarovex.http.log.LogcatUitls;
import com.brarovex.http.ssl.SSLSocketClient;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.NetWorkUtils;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.LogoutEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class OkHttpService {

    private OkHttpService() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization makes that creation happen once.
     */
    private static class SingleInnerHolder {
        private static OkHttpService instance = new OkHttpService();
    }

    public static OkHttpService getInstance() {
        return SingleInnerHolder.instance;
    }

    private Context mContext;

    public OkHttpApi apiService(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold a
        // reference to an activity.
        mContext = context.getApplicationContext();
        // Only an RxAppCompatActivity is handed to the logging interceptor; any other context
        // passes null.
        return getService(OkHttpConfig.HTTP_RESEASE_HOSTURL, OkHttpApi.class, context instanceof RxAppCompatActivity ? (RxAppCompatActivity) context : null);

    }

    private <A> A getService(String apiUrl, Class<A> apiClass, RxAppCompatActivity activity) {
        // A new client is built on every call, so interceptors and timeouts are not shared between
        // proxies.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new HeaderInterceptoer())
                .addInterceptor(new HttpLoggerInterceptor(activity))
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .build();
        return new Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(apiClass);
    }

    public <T> void callBack(Observable<T> observable, NetWorkListener<T> listener) {
        // With no network the listener gets onFail(null) and the observable is never subscribed,
        // so no request is sent.
        if (!NetWorkUtils.isNetAvailable(mContext))
            listener.onFail(null);
        else
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T t) throws Exception {
                            LogcatUitls.printJson(OkHttpConfig.HTTP_TAG, new Gson().toJson(t));
                            // T must be a BaseBean. Success needs errcode equal to CODE_SUCC and
                            // ret true; any other combination reaches onFail with the body.
                            BaseBean bean = (BaseBean) t;
                            if (bean.getErrcode() == OkHttpConfig.CODE_SUCC) {
                                if (bean.isRet()) {
                                    listener.onSucc(t);
                                } else {
                                    listener.onFail(t);
                                }
                            } else {
                                listener.onFail(t);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogcatUitls.printJson(OkHttpConfig.HTTP_TAG, new Gson().toJson(throwable));
                            // The throwable is serialized with Gson and its "code" field is read.
                            // If the field is absent, optInt gives 0, and if parsing throws, code
                            // keeps its initial 0.
                            String jsonStr = new Gson().toJson(throwable);
                            JSONObject json = null;
                            int code = 0;
                            try {
                                json = new JSONObject(jsonStr);
                                code = json.optInt("code");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 登录已失效：提示并退出登录
                            if (code == OkHttpConfig.CODE_TOKEN_INVALID) {
                                ToastUtils.showShortToast("登录过期，请重新登录");
                                EventBus.getDefault().post(new LogoutEvent());
                                BaseApplication.logout();
                                // The return keeps an expired login from also being reported
                                // through onNetError.
                                listener.onFail(null);

                                return;
                            }
                            listener.onNetError(throwable);

                        }
                    }, new Action() {
                        // Completion needs no handling, since results are delivered in the success
                        // consumer.
                        @Override
                        public void run() throws Exception {
                        }
                    });


    }
}

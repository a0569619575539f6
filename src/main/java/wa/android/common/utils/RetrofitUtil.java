/*
 * Builds Retrofit instances that decode responses with Gson, return RxJava 2 types whose calls run
 * asynchronously, and share one OkHttpClient setup with a 5-second connect timeout and 120-second
 * read and write timeouts. getInstance() hands out one lazily created instance bound to the fixed
 * default base address, while getInstance(url) builds a fresh, uncached instance on each call.
 */
package wa.android.common.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    private Retrofit mRetrofit;
    private boolean isLogBug = false;
    String TAG="RetrofitUtil";

    public RetrofitUtil() {
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://m.appserver.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so baseUrl must end with a
     * slash.
     */
    public RetrofitUtil(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * 单例类，在第一次引用的时候才创建实例
     */
    public static class RetrofitUtilHolder {
     /**
      * The holder class is loaded, and this instance created, only on the first getInstance()
      * call, and JVM class initialization makes that thread-safe without locking.
      */
     static final RetrofitUtil sInstance = new RetrofitUtil();
    }

    /**
     * 返回默认地址的单例
     */
    public static RetrofitUtil getInstance() {
        return RetrofitUtil.RetrofitUtilHolder.sInstance;
    }

    public static RetrofitUtil getInstance(String url) {
        return new RetrofitUtil(url);
    }

    /**
     * The body-level logging interceptor is added only when isLogBug is true, and a new client is
     * built on every call.
     */
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (isLogBug) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        builder.writeTimeout(120, TimeUnit.SECONDS);
        return builder.build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

}

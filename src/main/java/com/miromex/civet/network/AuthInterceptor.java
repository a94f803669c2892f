/*
 * Adds a Bearer authorization header to each outgoing request. The token is read from Hawk storage
 * on every call, so a newly saved token applies to the next request.
 */
package com.miromex.civet.network;

import com.orhanobut.hawk.Hawk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加BearerToken的拦截器
 */
public class AuthInterceptor implements Interceptor {

    public static String token = "";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        token = Hawk.get("token");
        return chain.proceed(request.newBuilder()
                .addHeader("authorization", "Bearer " + token)
                .build());
    }
}

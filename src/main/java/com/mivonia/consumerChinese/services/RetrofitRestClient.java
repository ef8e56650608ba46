package com.mivonia.consumerChinese.services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the content server's API. The plain Gson converter reads every field, annotated or not.
 */
public class RetrofitRestClient {

    public RetrofitApi urlInfoRetrofit(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(RetrofitApi.class);
    }
}

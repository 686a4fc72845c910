/*
 * Retrofit GET of a caller-given full URL, returning the raw, unparsed response body.
 */
package com.alridex.morph.utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<ResponseBody>downloadImage(@Url String url);
}

/*
 * Declares a Retrofit GET that fetches the page at the given url with a Cookie header and returns
 * the raw body.
 */
package com.download.insta.save.data;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface Webservice {
    @GET
    Call<ResponseBody> fetchPage(@Header("Cookie") String cookie, @Url String postUrl);

}

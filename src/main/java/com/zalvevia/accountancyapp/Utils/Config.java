/*
 * Holds shared static settings: the base URL, an identifier defaulting to 0, one Gson instance and
 * the Retrofit API, which is created from RetrofitClient when Config first loads.
 */
package com.zalvevia.accountancyapp.Utils;

import com.google.gson.Gson;
import com.zalvevia.accountancyapp.Interfaces.RetrofitApi;

public class Config {
    public static String BASE_URL = "https://www.backend.example/api/";
    public static int Identification = 0;
    public static RetrofitApi retrofitApi = RetrofitClient.getRetrofitClient().create(RetrofitApi.class);
    public static Gson gson = new Gson();
}

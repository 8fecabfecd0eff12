package org.fenvevel.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Location of an IP address: JSON with lat, lon, country, regionName and city.
 */
public interface LocationApi {
    @GET("json/{ip}")
    Call<JsonObject> getLocationInfo(@Path("ip") String ip);
}

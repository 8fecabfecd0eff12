package org.fenvevel.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services on the location API's base URL, with Gson for JSON.
 */
public class ServiceRegistry {
    private static ServiceRegistry instance;
    private final Retrofit retrofit;

    private ServiceRegistry() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL without a trailing slash, so a value in the
        // smartvpn.locationApiUrl property must end in one.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("smartvpn.locationApiUrl", "http://ip-api.com/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                // Callbacks touch views, so they run on the main thread.
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * Synchronized so concurrent first calls end up sharing one Retrofit.
     */
    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    /**
     * Each call makes a new service proxy over the shared Retrofit.
     */
    public <T> T get(Class<T> service) {
        return retrofit.create(service);
    }
}

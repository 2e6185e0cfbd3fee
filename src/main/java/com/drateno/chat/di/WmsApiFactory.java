/*
 * Dagger factory that builds the WmsApi from POST, PUT and GET HTTP clients plus two JSON
 * converters, one for applications and one for WMS logs. All five are held as providers and
 * fetched only when get or provide runs; the module method receives them, and its return value
 * must be non-null.
 */
package com.drateno.chat.di;

import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.wms.api.WmsApi;
import com.drateno.chat.wms.json.ApplicationJsonConverter;
import com.drateno.chat.wms.json.WmsLogJsonConverter;

public final class WmsApiFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<HttpPostRequest> httpPostRequestProvider;

    private final javax.inject.Provider<HttpPutRequest> httpPutRequestProvider;

    private final javax.inject.Provider<HttpGetClient> httpGetClientProvider;

    private final javax.inject.Provider<ApplicationJsonConverter> applicationJsonConverterProvider;

    private final javax.inject.Provider<WmsLogJsonConverter> wmsLogJsonConverterProvider;

    /**
     * Keeps the module and providers in final fields; the factory holds no built WmsApi, so every
     * provide call asks the module again.
     */
    public WmsApiFactory(AppModule module, javax.inject.Provider<HttpPostRequest> httpPostRequestProvider, javax.inject.Provider<HttpPutRequest> httpPutRequestProvider, javax.inject.Provider<HttpGetClient> httpGetClientProvider, javax.inject.Provider<ApplicationJsonConverter> applicationJsonConverterProvider, javax.inject.Provider<WmsLogJsonConverter> wmsLogJsonConverterProvider) {
        this.module = module;
        this.httpPostRequestProvider = httpPostRequestProvider;
        this.httpPutRequestProvider = httpPutRequestProvider;
        this.httpGetClientProvider = httpGetClientProvider;
        this.applicationJsonConverterProvider = applicationJsonConverterProvider;
        this.wmsLogJsonConverterProvider = wmsLogJsonConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public WmsApi provide() {
        // Providers are called left to right, POST first and the log converter last; an exception
        // from one stops the rest and the module call, and a null WmsApi throws
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNull(module.provideWmsApi(httpPostRequestProvider.get(), httpPutRequestProvider.get(), httpGetClientProvider.get(), applicationJsonConverterProvider.get(), wmsLogJsonConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a new factory on each call with the same six arguments as the constructor.
     */
    public static dagger.internal.Factory<WmsApi> create(AppModule module, javax.inject.Provider<HttpPostRequest> httpPostRequestProvider, javax.inject.Provider<HttpPutRequest> httpPutRequestProvider, javax.inject.Provider<HttpGetClient> httpGetClientProvider, javax.inject.Provider<ApplicationJsonConverter> applicationJsonConverterProvider, javax.inject.Provider<WmsLogJsonConverter> wmsLogJsonConverterProvider) {
        return new WmsApiFactory(module, httpPostRequestProvider, httpPutRequestProvider, httpGetClientProvider, applicationJsonConverterProvider, wmsLogJsonConverterProvider);
    }

}

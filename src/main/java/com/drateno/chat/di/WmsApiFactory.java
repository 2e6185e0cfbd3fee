package com.drateno.chat.di;

import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.wms.api.WmsApi;
import com.drateno.chat.wms.json.ApplicationJsonConverter;
import com.drateno.chat.wms.json.WmsLogJsonConverter;

/**
 * Builds a WmsApi from POST, PUT and GET HTTP clients plus the application and log JSON
 * converters.
 */
public final class WmsApiFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<HttpPostRequest> httpPostRequestProvider;

    private final javax.a.a_2<HttpPutRequest> httpPutRequestProvider;

    private final javax.a.a_2<HttpGetClient> httpGetClientProvider;

    private final javax.a.a_2<ApplicationJsonConverter> applicationJsonConverterProvider;

    private final javax.a.a_2<WmsLogJsonConverter> wmsLogJsonConverterProvider;

    /**
     * The provider order must match provideWmsApi's parameters, because the three HTTP providers
     * are easy to swap by mistake.
     */
    public WmsApiFactory(AppModule module, javax.a.a_2<HttpPostRequest> httpPostRequestProvider, javax.a.a_2<HttpPutRequest> httpPutRequestProvider, javax.a.a_2<HttpGetClient> httpGetClientProvider, javax.a.a_2<ApplicationJsonConverter> applicationJsonConverterProvider, javax.a.a_2<WmsLogJsonConverter> wmsLogJsonConverterProvider) {
        this.module = module;
        this.httpPostRequestProvider = httpPostRequestProvider;
        this.httpPutRequestProvider = httpPutRequestProvider;
        this.httpGetClientProvider = httpGetClientProvider;
        this.applicationJsonConverterProvider = applicationJsonConverterProvider;
        this.wmsLogJsonConverterProvider = wmsLogJsonConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public WmsApi provide() {
        // All five providers are asked on every call, in argument order, before the module builds
        // the API.
        return a.a.c.a(module.provideWmsApi(httpPostRequestProvider.b(), httpPutRequestProvider.b(), httpGetClientProvider.b(), applicationJsonConverterProvider.b(), wmsLogJsonConverterProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<WmsApi> create(AppModule module, javax.a.a_2<HttpPostRequest> httpPostRequestProvider, javax.a.a_2<HttpPutRequest> httpPutRequestProvider, javax.a.a_2<HttpGetClient> httpGetClientProvider, javax.a.a_2<ApplicationJsonConverter> applicationJsonConverterProvider, javax.a.a_2<WmsLogJsonConverter> wmsLogJsonConverterProvider) {
        return new WmsApiFactory(module, httpPostRequestProvider, httpPutRequestProvider, httpGetClientProvider, applicationJsonConverterProvider, wmsLogJsonConverterProvider);
    }

}

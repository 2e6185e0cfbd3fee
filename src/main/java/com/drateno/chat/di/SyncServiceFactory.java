package com.drateno.chat.di;

import com.drateno.chat.core.ConversationDao;
import com.drateno.chat.converter.AttendanceConverter;
import com.drateno.chat.database.AttendanceDbHelper;
import com.drateno.chat.http.DefaultHttpBase;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;

/**
 * Supplies the ConversationDao, an AttendanceManagerImpl, from AppModule.provideSyncService using
 * six providers.
 */
public final class SyncServiceFactory implements a.a.b {
    private final AppModule module;
    private final javax.a.a_2<HttpPostRequest> httpPostRequestProvider;
    private final javax.a.a_2<HttpPutRequest> httpPutRequestProvider;
    private final javax.a.a_2<HttpGetClient> httpGetClientProvider;
    private final javax.a.a_2<DefaultHttpBase> defaultHttpBaseProvider;
    private final javax.a.a_2<AttendanceConverter> attendanceConverterProvider;
    private final javax.a.a_2<AttendanceDbHelper> attendanceDbHelperProvider;

    /**
     * Provider order mirrors the parameters of AppModule.provideSyncService. All six element types
     * differ, so a swapped argument fails to compile instead of wiring the wrong object.
     */
    public SyncServiceFactory(AppModule module, javax.a.a_2<HttpPostRequest> httpPostRequestProvider, javax.a.a_2<HttpPutRequest> httpPutRequestProvider, javax.a.a_2<HttpGetClient> httpGetClientProvider, javax.a.a_2<DefaultHttpBase> defaultHttpBaseProvider, javax.a.a_2<AttendanceConverter> attendanceConverterProvider, javax.a.a_2<AttendanceDbHelper> attendanceDbHelperProvider) {
        this.module = module;
        this.httpPostRequestProvider = httpPostRequestProvider;
        this.httpPutRequestProvider = httpPutRequestProvider;
        this.httpGetClientProvider = httpGetClientProvider;
        this.defaultHttpBaseProvider = defaultHttpBaseProvider;
        this.attendanceConverterProvider = attendanceConverterProvider;
        this.attendanceDbHelperProvider = attendanceDbHelperProvider;
    }

    public static a.a.b<ConversationDao> create(AppModule module, javax.a.a_2<HttpPostRequest> httpPostRequestProvider, javax.a.a_2<HttpPutRequest> httpPutRequestProvider, javax.a.a_2<HttpGetClient> httpGetClientProvider, javax.a.a_2<DefaultHttpBase> defaultHttpBaseProvider, javax.a.a_2<AttendanceConverter> attendanceConverterProvider, javax.a.a_2<AttendanceDbHelper> attendanceDbHelperProvider) {
        return new SyncServiceFactory(module, httpPostRequestProvider, httpPutRequestProvider, httpGetClientProvider, defaultHttpBaseProvider, attendanceConverterProvider, attendanceDbHelperProvider);
    }

    public ConversationDao provideSyncService() {
        // Arguments are read left to right on every call: POST, PUT and GET clients, the base, the
        // converter, then the database helper. Each call may therefore get fresh instances of all
        // six.
        return a.a.c.a(module.provideSyncService(httpPostRequestProvider.b(), httpPutRequestProvider.b(), httpGetClientProvider.b(), defaultHttpBaseProvider.b(), attendanceConverterProvider.b(), attendanceDbHelperProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override

    public Object b() {
        return provideSyncService();
    }
}

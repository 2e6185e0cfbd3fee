/*
 * Assembles a ConversationDao from six collaborators: HTTP POST, PUT and GET clients, a
 * DefaultHttpBase, an AttendanceConverter and an AttendanceDbHelper, each held as an unresolved
 * provider. Every get goes through provideConversationDao, which resolves all six and hands them
 * to AppModule.provideConversationDao. Nothing built is stored, so two gets mean two module calls.
 */
package com.drateno.chat.di;

import com.drateno.chat.core.ConversationDao;
import com.drateno.chat.converter.AttendanceConverter;
import com.drateno.chat.database.AttendanceDbHelper;
import com.drateno.chat.http.DefaultHttpBase;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;

/**
 * Supplies the ConversationDao, an AttendanceManagerImpl, from AppModule.provideConversationDao using
 * six providers.
 */
public final class ConversationDaoFactory implements dagger.internal.Factory {
    private final AppModule module;
    private final javax.inject.Provider<HttpPostRequest> httpPostRequestProvider;
    private final javax.inject.Provider<HttpPutRequest> httpPutRequestProvider;
    private final javax.inject.Provider<HttpGetClient> httpGetClientProvider;
    private final javax.inject.Provider<DefaultHttpBase> defaultHttpBaseProvider;
    private final javax.inject.Provider<AttendanceConverter> attendanceConverterProvider;
    /**
     * No provider is called outside provideConversationDao, so building the factory creates no
     * HTTP client or database helper.
     */
    private final javax.inject.Provider<AttendanceDbHelper> attendanceDbHelperProvider;

    /**
     * Provider order mirrors the parameters of AppModule.provideConversationDao. All six element types
     * differ, so a swapped argument fails to compile instead of wiring the wrong object.
     */
    public ConversationDaoFactory(AppModule module, javax.inject.Provider<HttpPostRequest> httpPostRequestProvider, javax.inject.Provider<HttpPutRequest> httpPutRequestProvider, javax.inject.Provider<HttpGetClient> httpGetClientProvider, javax.inject.Provider<DefaultHttpBase> defaultHttpBaseProvider, javax.inject.Provider<AttendanceConverter> attendanceConverterProvider, javax.inject.Provider<AttendanceDbHelper> attendanceDbHelperProvider) {
        this.module = module;
        this.httpPostRequestProvider = httpPostRequestProvider;
        this.httpPutRequestProvider = httpPutRequestProvider;
        this.httpGetClientProvider = httpGetClientProvider;
        this.defaultHttpBaseProvider = defaultHttpBaseProvider;
        this.attendanceConverterProvider = attendanceConverterProvider;
        this.attendanceDbHelperProvider = attendanceDbHelperProvider;
    }

    /**
     * Static counterpart of the constructor, with the same seven arguments in the same order; the
     * result is typed as Factory<ConversationDao>.
     */
    public static dagger.internal.Factory<ConversationDao> create(AppModule module, javax.inject.Provider<HttpPostRequest> httpPostRequestProvider, javax.inject.Provider<HttpPutRequest> httpPutRequestProvider, javax.inject.Provider<HttpGetClient> httpGetClientProvider, javax.inject.Provider<DefaultHttpBase> defaultHttpBaseProvider, javax.inject.Provider<AttendanceConverter> attendanceConverterProvider, javax.inject.Provider<AttendanceDbHelper> attendanceDbHelperProvider) {
        return new ConversationDaoFactory(module, httpPostRequestProvider, httpPutRequestProvider, httpGetClientProvider, defaultHttpBaseProvider, attendanceConverterProvider, attendanceDbHelperProvider);
    }

    /**
     * If one provider throws, those before it have already been resolved, those after it are not,
     * and the module method is never reached. For example, if httpGetClientProvider fails, the
     * POST and PUT clients already exist, but the base, converter and helper are never requested.
     */
    public ConversationDao provideConversationDao() {
        // Arguments are read left to right on every call: POST, PUT and GET clients, the base, the
        // converter, then the database helper. Each call may therefore get fresh instances of all
        // six.
        return dagger.internal.Preconditions.checkNotNull(module.provideConversationDao(httpPostRequestProvider.get(), httpPutRequestProvider.get(), httpGetClientProvider.get(), defaultHttpBaseProvider.get(), attendanceConverterProvider.get(), attendanceDbHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The Factory interface entry point. It returns exactly what provideConversationDao returns,
     * including its NullPointerException on a null module result.
     */
    @Override

    public Object get() {
        return provideConversationDao();
    }
}

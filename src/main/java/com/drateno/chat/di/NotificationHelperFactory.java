/*
 * Dagger factory that builds a NotificationHelper from four inputs, an HttpPutRequest, a
 * ChatDbHelper, a ContactDBHelper and a NotificationConverter, each held as a provider. Providers
 * are stored untouched at construction and only called when get or provide runs, so every build
 * may pull new or shared instances depending on their own scoping.
 */
package com.drateno.chat.di;

import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.converter.NotificationConverter;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.ContactDBHelper;
import com.drateno.chat.http.HttpPutRequest;

public final class NotificationHelperFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<HttpPutRequest> httpPutRequestProvider;

    private final javax.inject.Provider<ChatDbHelper> chatDbHelperProvider;

    private final javax.inject.Provider<ContactDBHelper> contactDBHelperProvider;

    private final javax.inject.Provider<NotificationConverter> notificationConverterProvider;

    public NotificationHelperFactory(AppModule module, javax.inject.Provider<HttpPutRequest> httpPutRequestProvider, javax.inject.Provider<ChatDbHelper> chatDbHelperProvider, javax.inject.Provider<ContactDBHelper> contactDBHelperProvider, javax.inject.Provider<NotificationConverter> notificationConverterProvider) {
        this.module = module;
        this.httpPutRequestProvider = httpPutRequestProvider;
        this.chatDbHelperProvider = chatDbHelperProvider;
        this.contactDBHelperProvider = contactDBHelperProvider;
        this.notificationConverterProvider = notificationConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public NotificationHelper provide() {
        // Java evaluates the arguments left to right, so the put request provider is called first
        // and the converter provider last; if one throws, later providers and the module are not
        // called. The module's result is then null-checked.
        return dagger.internal.Preconditions.checkNotNull(module.provideNotificationHelper(httpPutRequestProvider.get(), chatDbHelperProvider.get(), contactDBHelperProvider.get(), notificationConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as the constructor, taking the module and the four providers in that order.
     */
    public static dagger.internal.Factory<NotificationHelper> create(AppModule module, javax.inject.Provider<HttpPutRequest> httpPutRequestProvider, javax.inject.Provider<ChatDbHelper> chatDbHelperProvider, javax.inject.Provider<ContactDBHelper> contactDBHelperProvider, javax.inject.Provider<NotificationConverter> notificationConverterProvider) {
        return new NotificationHelperFactory(module, httpPutRequestProvider, chatDbHelperProvider, contactDBHelperProvider, notificationConverterProvider);
    }

}

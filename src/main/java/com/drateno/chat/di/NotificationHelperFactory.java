package com.drateno.chat.di;

import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.converter.NotificationConverter;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.ContactDBHelper;
import com.drateno.chat.http.HttpPutRequest;

/**
 * Builds a NotificationHelper from four dependencies: a PUT request, chat and contact database
 * helpers, and a notification converter.
 */
public final class NotificationHelperFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<HttpPutRequest> httpPutRequestProvider;

    private final javax.a.a_2<ChatDbHelper> chatDbHelperProvider;

    private final javax.a.a_2<ContactDBHelper> contactDBHelperProvider;

    private final javax.a.a_2<NotificationConverter> notificationConverterProvider;

    public NotificationHelperFactory(AppModule module, javax.a.a_2<HttpPutRequest> httpPutRequestProvider, javax.a.a_2<ChatDbHelper> chatDbHelperProvider, javax.a.a_2<ContactDBHelper> contactDBHelperProvider, javax.a.a_2<NotificationConverter> notificationConverterProvider) {
        this.module = module;
        this.httpPutRequestProvider = httpPutRequestProvider;
        this.chatDbHelperProvider = chatDbHelperProvider;
        this.contactDBHelperProvider = contactDBHelperProvider;
        this.notificationConverterProvider = notificationConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public NotificationHelper provide() {
        // All four providers are asked on every call, in the order the module method takes them,
        // before the helper is built.
        return a.a.c.a(module.provideNotificationHelper(httpPutRequestProvider.b(), chatDbHelperProvider.b(), contactDBHelperProvider.b(), notificationConverterProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This does the same as the constructor. The providers must be given in this order, as they
     * map to the module arguments by position.
     */
    public static a.a.b<NotificationHelper> create(AppModule module, javax.a.a_2<HttpPutRequest> httpPutRequestProvider, javax.a.a_2<ChatDbHelper> chatDbHelperProvider, javax.a.a_2<ContactDBHelper> contactDBHelperProvider, javax.a.a_2<NotificationConverter> notificationConverterProvider) {
        return new NotificationHelperFactory(module, httpPutRequestProvider, chatDbHelperProvider, contactDBHelperProvider, notificationConverterProvider);
    }

}

/*
 * Runs two startup tasks. checkClientUpdate asks the server at AppConfig.imsHost for update
 * information for the configured Android client id and parses the reply into a SettingItem.
 * initializeDatabase prepares the local database.
 */
package com.drateno.chat.connection;

import android.content.Context;

import com.drateno.chat.core.TaskRunner;
import com.drateno.chat.converter.ClientUpdateConverter;
import com.drateno.chat.database.WacDatabaseHelper;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.model.SettingItem;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.AppConfig;

public class ClientUpdateManager implements TaskRunner {

    private HttpGetClient httpGetter;
    private ClientUpdateConverter parser;

    public ClientUpdateManager(HttpGetClient httpGetter, ClientUpdateConverter parser) {
        this.httpGetter = httpGetter;
        this.parser = parser;
    }

    @Override
    public SettingItem checkClientUpdate() {
        try {
            String url = AppConfig.imsHost + "/app/client-updates?client-id=" + AppConfig.androidClientId;
            String result = httpGetter.getWithToken(url, null);
            SettingItem setting = parser.parseClientUpdate(result);

            return setting;
        } catch (ChatException e) {
            throw e;
        }
    }

    @Override
    public void initializeDatabase() {
        WacDatabaseHelper dbHelper;
        Context context = WACApplication.getInstance().getApplicationContext();
        try {
            dbHelper = new WacDatabaseHelper(context);
            // Runs initialize, upgrade and open in that order, then deletes from chat_notifs with
            // null selection arguments. Any failure in these steps is rethrown as a
            // ValidationException with DB_INIT_FAILED.
            dbHelper.initializeDatabase();
            dbHelper.upgradeIfNeeded();
            dbHelper.openDatabase();
            dbHelper.delete("chat_notifs", null, null);
        } catch (Exception ex) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_INIT_FAILED.getCode(), "failed to update db", ex);
        }
    }
}

/*
 * Database setup and a client update check that returns a SettingItem.
 */
package com.drateno.chat.core;

import com.drateno.chat.model.SettingItem;

public interface TaskRunner {

    void initializeDatabase();

    SettingItem checkClientUpdate();

}

/*
 * Static helpers that assign the four package-private collaborator fields of a SyncManagerImpl
 * from outside its own code. Each setter overwrites one field with the argument as given, so
 * passing null leaves that collaborator null for later sync steps.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SearchIndex;

public final class SyncManagerFieldSetter {

  public static void setChatMessageStore(SyncManagerImpl instance,
      RecordDao chatMessageStore) {
    instance.chatMessageStore = chatMessageStore;
  }

  public static void setContactManager(SyncManagerImpl instance, ConversationStore contactManager) {
    instance.contactManager = contactManager;
  }

  public static void setDirectoryManager(SyncManagerImpl instance,
      SearchIndex directoryManager) {
    instance.directoryManager = directoryManager;
  }

  public static void setPreferences(SyncManagerImpl instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}

package com.drateno.chat.connection;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SearchIndex;

/**
 * Assigns SyncManagerImpl's package-visible dependencies from outside the instance. Each call
 * replaces whatever inject() set.
 */
public final class SyncManagerFieldSetter {

  public static void setChatMessageStore(SyncManagerImpl instance,
      RecordDao chatMessageStore) {
    instance.chatMessageStore = chatMessageStore;
  }

  public static void setChatStore(SyncManagerImpl instance, ConversationStore chatStore) {
    instance.chatStore = chatStore;
  }

  public static void setMessageStore(SyncManagerImpl instance,
      SearchIndex messageStore) {
    instance.messageStore = messageStore;
  }

  public static void setPreferences(SyncManagerImpl instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}

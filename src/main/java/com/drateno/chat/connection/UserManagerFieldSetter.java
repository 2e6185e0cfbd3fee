/*
 * Static helpers that assign UserManagerImpl's two package-private collaborators, its conversation
 * store and its preferences, from outside the instance.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.Preferences;

public final class UserManagerFieldSetter {

  public static void setContactManager(UserManagerImpl instance, ConversationStore contactManager) {
    instance.contactManager = contactManager;
  }

  public static void setUserPreferences(UserManagerImpl instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}

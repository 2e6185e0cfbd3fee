/*
 * Builds a ContactDBHelper on each request from three helpers, each drawn from its own stored
 * provider and passed in a fixed order to AppModule.provideContactDbHelper. The factory holds only
 * the module and the providers, resolves nothing at construction and caches nothing.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.ContactDBHelper;
import com.drateno.chat.database.GroupDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ContactDBHelper that depends on the WAC, chat and group database helpers.
 */
public final class ContactDbHelperFactory implements Factory<ContactDBHelper> {
  private final AppModule module;

  private final Provider<WacDatabaseHelper> wacDatabaseHelperProvider;

  private final Provider<ChatDbHelper> chatDbHelperProvider;

  /**
   * When this provider is a GroupDbHelperFactory, it draws its own ChatDbHelper. The contact
   * helper and its group helper then share one ChatDbHelper only if the chat provider returns the
   * same object.
   */
  private final Provider<GroupDbHelper> groupDbHelperProvider;

  public ContactDbHelperFactory(AppModule module,
      Provider<WacDatabaseHelper> wacDatabaseHelperProvider,
      Provider<ChatDbHelper> chatDbHelperProvider,
      Provider<GroupDbHelper> groupDbHelperProvider) {
    this.module = module;
    this.wacDatabaseHelperProvider = wacDatabaseHelperProvider;
    this.chatDbHelperProvider = chatDbHelperProvider;
    this.groupDbHelperProvider = groupDbHelperProvider;
  }

  @Override
  public ContactDBHelper get() {
    // The three providers are resolved in argument order, anew on each call, before
    // provideContactDbHelper runs. A null result throws NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNull(module.provideContactDbHelper(wacDatabaseHelperProvider.get(), chatDbHelperProvider.get(), groupDbHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the providers in the same order as the constructor and provideContactDbHelper.
   */
  public static Factory<ContactDBHelper> create(AppModule module,
      Provider<WacDatabaseHelper> wacDatabaseHelperProvider,
      Provider<ChatDbHelper> chatDbHelperProvider,
      Provider<GroupDbHelper> groupDbHelperProvider) {
    return new ContactDbHelperFactory(module, wacDatabaseHelperProvider, chatDbHelperProvider, groupDbHelperProvider);
  }
}

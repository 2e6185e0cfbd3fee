/*
 * Builds a GroupDbHelper on each get from a WacDatabaseHelper and a ChatDbHelper, drawn from
 * stored providers and passed to AppModule.provideGroupDbHelper. Nothing is resolved at
 * construction or kept afterwards.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.GroupDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a GroupDbHelper that depends on WacDatabaseHelper and ChatDbHelper.
 */
public final class GroupDbHelperFactory implements Factory<GroupDbHelper> {
  private final AppModule module;

  private final Provider<WacDatabaseHelper> wacDatabaseHelperProvider;

  /**
   * Group helpers share a ChatDbHelper, with each other or with one built elsewhere from the same
   * provider, only if this provider returns one object.
   */
  private final Provider<ChatDbHelper> chatDbHelperProvider;

  public GroupDbHelperFactory(AppModule module, Provider<WacDatabaseHelper> wacDatabaseHelperProvider,
      Provider<ChatDbHelper> chatDbHelperProvider) {
    this.module = module;
    this.wacDatabaseHelperProvider = wacDatabaseHelperProvider;
    this.chatDbHelperProvider = chatDbHelperProvider;
  }

  /**
   * If wacDatabaseHelperProvider throws, chatDbHelperProvider is never asked and the module is not
   * called.
   */
  @Override
  public GroupDbHelper get() {
    // Both providers are resolved first, in argument order, on every call. A null from
    // provideGroupDbHelper throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(module.provideGroupDbHelper(wacDatabaseHelperProvider.get(), chatDbHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GroupDbHelper> create(AppModule module,
      Provider<WacDatabaseHelper> wacDatabaseHelperProvider, Provider<ChatDbHelper> chatDbHelperProvider) {
    return new GroupDbHelperFactory(module, wacDatabaseHelperProvider, chatDbHelperProvider);
  }
}

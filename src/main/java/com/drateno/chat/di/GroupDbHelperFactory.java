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

  private final Provider<WacDatabaseHelper> firstProvider;

  private final Provider<ChatDbHelper> secondProvider;

  public GroupDbHelperFactory(AppModule module, Provider<WacDatabaseHelper> firstProvider,
      Provider<ChatDbHelper> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public GroupDbHelper get() {
    // Both providers are resolved first, in argument order, on every call. A null from
    // provideGroupDbHelper throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(module.provideGroupDbHelper(firstProvider.get(), secondProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GroupDbHelper> create(AppModule module,
      Provider<WacDatabaseHelper> firstProvider, Provider<ChatDbHelper> secondProvider) {
    return new GroupDbHelperFactory(module, firstProvider, secondProvider);
  }
}

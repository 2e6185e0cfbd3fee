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

  private final Provider<WacDatabaseHelper> firstProvider;

  private final Provider<ChatDbHelper> secondProvider;

  private final Provider<GroupDbHelper> thirdProvider;

  public ContactDbHelperFactory(AppModule module,
      Provider<WacDatabaseHelper> firstProvider,
      Provider<ChatDbHelper> secondProvider,
      Provider<GroupDbHelper> thirdProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public ContactDBHelper get() {
    // The three providers are resolved in argument order, anew on each call, before
    // provideContactDbHelper runs. A null result throws NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNull(module.provideContactDbHelper(firstProvider.get(), secondProvider.get(), thirdProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactDBHelper> create(AppModule module,
      Provider<WacDatabaseHelper> firstProvider,
      Provider<ChatDbHelper> secondProvider,
      Provider<GroupDbHelper> thirdProvider) {
    return new ContactDbHelperFactory(module, firstProvider, secondProvider, thirdProvider);
  }
}

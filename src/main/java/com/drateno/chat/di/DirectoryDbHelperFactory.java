/*
 * Produces a DirectoryDbHelper on each get by passing a freshly requested WacDatabaseHelper to
 * AppModule.provideDirectoryDbHelper.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.DirectoryDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a DirectoryDbHelper that depends only on WacDatabaseHelper.
 */
public final class DirectoryDbHelperFactory implements Factory<DirectoryDbHelper> {
  private final AppModule module;

  /**
   * Not touched at construction. DirectoryDbHelpers share one WacDatabaseHelper only if this
   * provider keeps returning the same object.
   */
  private final Provider<WacDatabaseHelper> provider;

  public DirectoryDbHelperFactory(AppModule module, Provider<WacDatabaseHelper> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * If provider.get throws, the module method is not called and the exception reaches the caller
   * of get.
   */
  @Override
  public DirectoryDbHelper get() {
    // The WacDatabaseHelper is taken from the provider on every call. A null from
    // provideDirectoryDbHelper throws NullPointerException here instead of being returned.
    return Preconditions.checkNotNull(module.provideDirectoryDbHelper(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DirectoryDbHelper> create(AppModule module,
      Provider<WacDatabaseHelper> provider) {
    return new DirectoryDbHelperFactory(module, provider);
  }
}

package com.drateno.chat.di;

import com.drateno.chat.core.Resolver;
import com.drateno.chat.converter.DeviceConverter;
import com.drateno.chat.http.HttpPostRequest;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a Resolver built from an HttpPostRequest and a DeviceConverter.
 */
public final class ResolverFactory implements Factory<Resolver> {
  private final AppModule module;

  private final Provider<HttpPostRequest> firstProvider;

  private final Provider<DeviceConverter> secondProvider;

  public ResolverFactory(AppModule module, Provider<HttpPostRequest> firstProvider,
      Provider<DeviceConverter> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public Resolver get() {
    // Both providers are resolved first, POST request then converter, on every call. A null from
    // provideResolver throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(module.provideResolver(firstProvider.get(), secondProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resolver> create(AppModule module,
      Provider<HttpPostRequest> firstProvider, Provider<DeviceConverter> secondProvider) {
    return new ResolverFactory(module, firstProvider, secondProvider);
  }
}

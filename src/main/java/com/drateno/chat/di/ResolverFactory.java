/*
 * Adapts AppModule.provideResolver to the Factory interface. The module and the two dependency
 * providers are captured once at construction. Every get pulls fresh dependencies through them and
 * then calls the module, with no caching in between. Whether the Resolver is shared therefore
 * depends only on the module and the providers passed in.
 */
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

  private final Provider<HttpPostRequest> httpPostRequestProvider;

  private final Provider<DeviceConverter> deviceConverterProvider;

  public ResolverFactory(AppModule module, Provider<HttpPostRequest> httpPostRequestProvider,
      Provider<DeviceConverter> deviceConverterProvider) {
    this.module = module;
    this.httpPostRequestProvider = httpPostRequestProvider;
    this.deviceConverterProvider = deviceConverterProvider;
  }

  @Override
  public Resolver get() {
    // Both providers are resolved first, POST request then converter, on every call. A null from
    // provideResolver throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(module.provideResolver(httpPostRequestProvider.get(), deviceConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation path, equivalent to the constructor. It does not check its arguments, so a
   * null provider fails only when get is called.
   */
  public static Factory<Resolver> create(AppModule module,
      Provider<HttpPostRequest> httpPostRequestProvider, Provider<DeviceConverter> deviceConverterProvider) {
    return new ResolverFactory(module, httpPostRequestProvider, deviceConverterProvider);
  }
}

/*
 * Produces a FeedSource on each get by requesting an HttpGetClient and a GeoConverter from stored
 * providers and passing both to AppModule.provideFeedSource. The factory keeps no built object.
 */
package com.drateno.chat.di;

import com.drateno.chat.core.FeedSource;
import com.drateno.chat.converter.GeoConverter;
import com.drateno.chat.http.HttpGetClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a FeedSource built from an HttpGetClient and a GeoConverter.
 */
public final class FeedSourceFactory implements Factory<FeedSource> {
  private final AppModule module;

  private final Provider<HttpGetClient> httpGetClientProvider;

  /**
   * Both providers stay unread until get, so constructing the factory creates neither a client nor
   * a converter.
   */
  private final Provider<GeoConverter> geoConverterProvider;

  public FeedSourceFactory(AppModule module, Provider<HttpGetClient> httpGetClientProvider,
      Provider<GeoConverter> geoConverterProvider) {
    this.module = module;
    this.httpGetClientProvider = httpGetClientProvider;
    this.geoConverterProvider = geoConverterProvider;
  }

  /**
   * If httpGetClientProvider throws, geoConverterProvider is not asked and the module method does
   * not run.
   */
  @Override
  public FeedSource get() {
    // Both providers are resolved first, GET client then converter, on every call. A null from
    // provideFeedSource throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(module.provideFeedSource(httpGetClientProvider.get(), geoConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The arguments follow the constructor's order.
   */
  public static Factory<FeedSource> create(AppModule module,
      Provider<HttpGetClient> httpGetClientProvider, Provider<GeoConverter> geoConverterProvider) {
    return new FeedSourceFactory(module, httpGetClientProvider, geoConverterProvider);
  }
}

/*
 * Dagger factory for ApiService: one factory instance is shared, and each get call returns a new
 * service.
 */
package app.network;

import dagger.internal.Factory;

public final class EmptyConstructorFactory implements Factory<ApiService> {
  public static final EmptyConstructorFactory INSTANCE = new EmptyConstructorFactory();

  public static Factory<ApiService> create() {
    return INSTANCE;
  }

  @Override
  public ApiService get() {
    return new ApiService();
  }
}

package injection.internal;

import javax.inject.Provider;

/**
 * A {@link ValueSupplier} that delegates to another {@link Provider}, which can be set only once.
 */
public final class DelegatingProvider implements ValueSupplier {
  private Provider delegate;

  /**
   * Rejects null and any second call, so the delegate is fixed once set.
   */
  public final void setDelegate(Provider delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException();
    }
    if (this.delegate != null) {
      throw new IllegalStateException();
    }
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    // Calling get before setDelegate is an error.
    if (delegate == null) {
      throw new IllegalStateException();
    }
    return delegate.get();
  }
}

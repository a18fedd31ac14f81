package injection.internal;

import injection.LazyValue;
import javax.inject.Provider;

/**
 * A {@code Provider} that calls its delegate only once and caches the returned value.
 */
public final class ScopedProvider implements LazyValue, javax.inject.Provider {
  /**
   * A private sentinel that no provider can return, so a null result is cached like any other
   * value.
   */
  private static final Object UNINITIALIZED = new Object();


  /**
   * Wraps {@code delegate} in a {@code ScopedProvider} unless it already is one.
   */
  public static Provider  provider(Provider delegate) {
    Checks.checkNotNull(delegate);
    // Avoids double wrapping, which would add a second lock and cache around the same value.
    return delegate instanceof ScopedProvider ? delegate : new ScopedProvider(delegate);
  }
  
  /**
   * Returns {@code provider} if it already is a {@link LazyValue}, else wraps it in a {@code ScopedProvider}.
   */
  public static LazyValue lazy(Provider provider){
    // Any LazyValue is returned as is, even one that is not a ScopedProvider.
    if(provider instanceof LazyValue)
      return (LazyValue)provider;
    Provider jsrProvider = (Provider) Checks.checkNotNull(provider);
    return new ScopedProvider(jsrProvider);
  }

  private volatile Object instance = UNINITIALIZED;
  // 'provider' must be volatile otherwise an unsuspecting thread could see the null-ed out provider after
  // a different thread has written the initialized instance to 'instance'.
  private volatile Provider provider;

  private ScopedProvider(Provider provider) {
    assert provider != null;
    this.provider = provider;
  }

  @Override

  public final Object get() {
    // Fast path: one volatile read, with no lock once the value is set.
    Object value = instance;
    if (value == UNINITIALIZED) {
      // Note: this is double-checked locking and volatile 'instance' assignment
      // guarantees its publication on the lock release doing 'value == UNINITIALIZED' check
      // redundant.  We need to ensure that all writes in the delegate provider are visible when
      // 'instance' becomes not UNINITIALIZED.
      synchronized (this) {
        value = instance;
        if (value == UNINITIALIZED) {//In synchronizedBlock - Double check idiom
          value = provider.get();
          // provider.get() may re-enter get() on the same thread, since the lock is reentrant, and
          // set instance first. The value is re-read to catch that case.
          Object currentValue = instance;
          // A recursive call that produced the same value is accepted; a different value is an
          // error.
          if (currentValue != UNINITIALIZED && currentValue != value) {//In synchronizedBlock
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + currentValue
                            + " & "
                            + value);
          }
          instance = value;
          // instance is written before provider is cleared, and provider is only read under the
          // lock while instance is unset. Later calls therefore never touch the cleared field, and
          // the delegate can be collected.
          provider = null;
        }
      }
    }
    return value;
  }



}

package injection.internal;

import javax.inject.Provider;

/**
 * A {@link Provider} of untyped values.
 */
public interface ValueSupplier extends Provider {
  @Override
  Object get();
}

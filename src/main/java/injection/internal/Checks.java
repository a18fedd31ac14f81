package injection.internal;

/**
 * Argument checks for the providers.
 */
final class Checks {
  private Checks() {
  }

  static Object checkNotNull(Object reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}

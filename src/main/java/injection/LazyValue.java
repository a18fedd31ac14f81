package injection;

/**
 * A handle to a value that is computed on the first {@link #get()} and kept afterwards.
 */
public interface LazyValue {
  /**
   * Later calls return the first computed value without computing it again.
   */
  Object get();
}

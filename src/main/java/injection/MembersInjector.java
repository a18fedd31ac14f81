/*
 * Declares a single operation that acts on an already existing instance.
 */
package injection;

public interface MembersInjector<T> {
  void injectMembers(T instance);
}

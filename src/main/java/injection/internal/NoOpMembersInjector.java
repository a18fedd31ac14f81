/*
 * Enum singleton injector whose injectMembers only passes the instance to Checks.checkNotNull.
 */
package injection.internal;

import injection.MembersInjector;

enum NoOpMembersInjector implements MembersInjector {
  INSTANCE;

  @Override
  public final void injectMembers(Object instance) {
     Checks.checkNotNull(instance);
  }
}

package injection.internal;

import injection.MembersInjector;

/**
 * Use to get Injector objects
 */
public final class Injectors {
  /**
   * @return An injector that doesn't inject anything
   */
  public static MembersInjector noOpInjector() {
    return NoOpMembersInjector.INSTANCE;
  }
  
  /**
   * Injects into the instance and returns that same object, so it can be used inside an
   * expression.
   */
  public static Object  injectAndReturn(MembersInjector injector, Object instance){
    injector.injectMembers(instance);
    return instance;
  }
}

/*
 * Checks two provider helpers. ScopedProvider calls its source once and caches the value.
 * DelegatingProvider rejects get until a delegate is set and accepts only one delegate.
 */
package injection.internal;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;
import javax.inject.Provider;
import org.junit.Test;

public class ProvidersTest {

	@Test
	public void scopedProviderCreatesItsValueOnceAndIsNotWrappedTwice() {
		AtomicInteger made = new AtomicInteger();
		Provider scoped = ScopedProvider.provider(() -> "value " + made.incrementAndGet());
		assertEquals("value 1", scoped.get());
		assertEquals("value 1", scoped.get());
		assertEquals(1, made.get());
		// Wrapping a provider that is already scoped, through provider or lazy, returns the same
		// instance, so a value is never cached twice.
		assertSame(scoped, ScopedProvider.provider(scoped));
		assertSame(scoped, ScopedProvider.lazy(scoped));
	}

	@Test
	public void delegatingProviderHandsOnOnceItsDelegateIsSetOnlyOnce() {
		DelegatingProvider delegating = new DelegatingProvider();
		try {
			delegating.get();
			fail();
		} catch (IllegalStateException expected) {
		}
		delegating.setDelegate(() -> 42);
		assertEquals(42, delegating.get());
		try {
			delegating.setDelegate(() -> 43);
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}

/*
 * Checks that StepManagement, which proxies an interface, and ActionManagement, which proxies a
 * class, retry a failing call and record every attempt. Checks that bare ProxyMan proxies built
 * with empty maps let the target's own exception out. Checks that CahAssert records an assertion
 * whether it passes or fails. Every check reads the records filed for the current test result,
 * filtered by record type.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.testng.annotations.Test;

import tech.quarevex.cah.common.asserts.CahAssert;
import tech.quarevex.cah.common.proxy.ProxyMan;
import tech.quarevex.cah.common.reports.ActionRecord;
import tech.quarevex.cah.common.reports.AssertRecord;
import tech.quarevex.cah.common.reports.Recordable;
import tech.quarevex.cah.common.reports.Recorder;
import tech.quarevex.cah.common.reports.StepRecord;
import tech.quarevex.cah.support.ActionManagement;
import tech.quarevex.cah.support.StepManagement;
import tech.quarevex.cah.support.annotations.Action;
import tech.quarevex.cah.support.annotations.Step;

public class BehaviorAndAssertTest {

	public interface Cart {
		/**
		 * retry = 1 allows one more attempt after the first failure, with no wait between them.
		 */
		@Step(description = "add ${0} to the cart", retry = 1, intervalWaitInSecond = 0)
		int add(String item);
	}

	/**
	 * Fails on its first call, then passes.
	 */
	public static class FlakyCart implements Cart {
		/**
		 * Counts calls on this instance: the first call throws, and later calls return the count.
		 * With one retry, the result is therefore 2.
		 */
		int calls;

		/**
		 * Used when the class itself is proxied through ActionManagement; the interface's Step
		 * serves the interface proxy.
		 */
		@Action(description = "add ${0} to the cart", retry = 1, intervalWaitInSecond = 0)
		public int add(String item) {
			if (++calls == 1) {
				throw new IllegalStateException("not ready");
			}
			return calls;
		}
	}

	/**
	 * Keeps the records of the given type in their recorded order and drops the others.
	 */
	private <T> List<T> records(Class<T> type) {
		List<Recordable<?>> records = Recorder.getRecords(Recorder.getCurrentTestResult());
		return records.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	@Test
	public void stepIsRetriedThroughAJdkProxy() {
		Cart cart = new StepManagement<Cart>().getManagedInstance(Cart.class, new FlakyCart());
		// Trace: the first attempt throws, the retry makes calls 2, and 2 comes back through the
		// proxy.
		assertEquals(cart.add("apple"), 2);
		List<StepRecord> steps = records(StepRecord.class);
		// One record per attempt: the failed first attempt, then the passing retry with its
		// description filled in.
		assertEquals(steps.size(), 2);
		assertFalse(steps.get(0).isResult());
		assertTrue(steps.get(1).isResult());
		assertEquals(steps.get(1).getDescription(), "add apple to the cart");
	}

	@Test
	public void actionIsRetriedThroughACglibProxy() {
		FlakyCart cart = new ActionManagement<FlakyCart>().getManagedInstance(FlakyCart.class, new FlakyCart());
		assertEquals(cart.add("pear"), 2);
		List<ActionRecord> actions = records(ActionRecord.class);
		assertEquals(actions.size(), 2);
		assertTrue(actions.get(1).isResult());
		assertEquals(actions.get(1).getDescription(), "add pear to the cart");
	}

	@Test
	public void filteredProxiesPassOnTheTargetsException() {
		// With empty maps, each proxy's first call reaches FlakyCart, and the test expects the
		// IllegalStateException itself, not a reflection wrapper.
		Cart jdk = new ProxyMan<Cart>().getProxyInstance(Cart.class, new FlakyCart(), new ConcurrentHashMap<>());
		assertThrows(IllegalStateException.class, () -> jdk.add("apple"));
		FlakyCart cglib = new ProxyMan<FlakyCart>().getProxyInstance(FlakyCart.class, new FlakyCart(), new ConcurrentHashMap<>());
		assertThrows(IllegalStateException.class, () -> cglib.add("pear"));
	}

	@Test
	public void assertionsAreRecordedWhetherTheyPassOrFail() {
		CahAssert.assertEquals(3, 3, "three");
		// CahAssert records the failure and then throws AssertionError, so both outcomes appear in
		// the records.
		assertThrows(AssertionError.class, () -> CahAssert.assertTrue(false, "false is true"));
		List<AssertRecord> asserts = records(AssertRecord.class);
		assertEquals(asserts.size(), 2);
		assertTrue(asserts.get(0).isResult());
		assertFalse(asserts.get(1).isResult());
		// The failed record keeps the checked value as text, "False" for assertTrue(false).
		assertEquals(asserts.get(1).getActual(), "False");
	}
}

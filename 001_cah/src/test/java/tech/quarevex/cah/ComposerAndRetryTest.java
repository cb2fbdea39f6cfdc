/*
 * Exercises the template composers and the retry helpers. Each composer from
 * TemplateComposerProvider renders an in-memory template and then a template file written to a
 * temp directory. The Retryer tests drive a counting supplier through the condition path and the
 * stop-by-exception path, and the Transaction test checks that a rollback runs between a failed
 * try and a successful one.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.testng.annotations.Test;

import tech.quarevex.cah.common.retry.Retryer;
import tech.quarevex.cah.common.retry.Transaction;
import tech.quarevex.cah.common.templates.ComposeTemplate;
import tech.quarevex.cah.common.templates.TemplateComposerProvider;

public class ComposerAndRetryTest {

	@Test
	public void bothComposersWriteStringsAndFiles() throws Exception {
		Path dir = Files.createTempDirectory("composer");
		for (TemplateComposerProvider provider : TemplateComposerProvider.values()) {
			ComposeTemplate composer = provider.getComposer();
			// The providers differ on an unknown variable with the "!" marker: the CAH composer
			// leaves "${unknown!}" as written and the other renders it empty, so the expected
			// string is picked per provider.
			assertEquals(composer.compose(Map.of("name", "Ann"), "Hi ${name}, ${unknown!}"),
					provider == TemplateComposerProvider.CAH_COMPOSER ? "Hi Ann, ${unknown!}" : "Hi Ann, ");
			// The template file is named after the enum constant, so the two loop passes never
			// read each other's files.
			Path template = Files.writeString(dir.resolve(provider + ".ftl"), "Bye ${name}");
			Path out = composer.composeFile(Map.of("name", "Bob"), template.toFile(), dir.resolve(provider + ".txt")).toPath();
			assertEquals(Files.readString(out), "Bye Bob");
		}
	}

	@Test
	public void retryerReturnsWhenTheConditionHoldsOnALaterTry() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		// With a zero wait, the supplier returns 1, 2, 3. The condition v >= 3 first holds on the
		// third call, so the result is 3.
		Optional<Integer> result = new Retryer.Builder<Integer>().withMaxRetry(5).withIntervalWaitInSecond(0)
				.withCondition(v -> v >= 3).build().execute(calls::incrementAndGet);
		assertEquals(result.get().intValue(), 3);
	}

	@Test
	public void retryerRunsTheStopProcedureOnException() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		AtomicInteger stops = new AtomicInteger();
		// The condition accepts anything, but the supplier throws on its first call. With
		// stop-by-exception on, the test expects no value, one call and one run of the stop
		// procedure.
		Optional<String> result = new Retryer.Builder<String>().withMaxRetry(5).withIntervalWaitInSecond(0)
				.withCondition(v -> true).withStopByException(true)
				.withStopProcedure(() -> stops.incrementAndGet() > 0).build().execute(() -> {
					calls.incrementAndGet();
					throw new IllegalStateException("broken");
				});
		assertFalse(result.isPresent());
		assertEquals(calls.get(), 1);
		assertEquals(stops.get(), 1);
	}

	@Test
	public void transactionRollsBackBeforeTheNextTry() throws Exception {
		AtomicInteger rollbacks = new AtomicInteger();
		AtomicInteger calls = new AtomicInteger();
		// The first call returns null, which the test expects to count as a failed try followed by
		// one rollback; the second call returns "done" and ends the transaction.
		Optional<String> result = Transaction.<String>newTransaction(2, 1, () -> rollbacks.incrementAndGet() > 0)
				.execute(() -> calls.incrementAndGet() == 1 ? null : "done");
		assertEquals(result.get(), "done");
		assertEquals(rollbacks.get(), 1);
		assertTrue(calls.get() == 2);
	}
}

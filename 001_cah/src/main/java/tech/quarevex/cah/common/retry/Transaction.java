/*
 * Wraps a Retryer configured as a transaction. The workflow is retried with no wait until it
 * returns non-null, and the rollback callable runs after each failed attempt. Once attempts are
 * exhausted, the default stop procedure runs and empty is returned.
 */
package tech.quarevex.cah.common.retry;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;

import tech.quarevex.cah.common.exceptions.TransactionException;

public class Transaction<V> implements Executable<V> {

	private Executable<V> retryer;

	private Transaction(int transactionRetry, int rollbackRetry, Callable<Boolean> rollback) {
		retryer = new Retryer.Builder<V>()
				.withMaxRetry(transactionRetry)
				.withIntervalWaitInSecond(0)
				.withCondition((V v) -> Objects.nonNull(v))
				.withRecoveryProcedure(rollback)
				.withProcedureRetry(rollbackRetry)
				.build();
	}

	public static <V> Transaction<V> newTransaction(int transactionRetry, int rollbackRetry, Callable<Boolean> rollback) {
		return new Transaction<V>(transactionRetry, rollbackRetry, rollback);
	}

	/**
	 * One attempt and one rollback try, so a null result or an exception triggers a single
	 * rollback and then returns empty.
	 */
	public static <V> Transaction<V> newTransaction(Callable<Boolean> rollback) {
		return new Transaction<V>(1, 1, rollback);
	}

	@Override
	public Optional<V> execute(Callable<V> workflow) throws TransactionException {
		return retryer.execute(workflow);
	}

}

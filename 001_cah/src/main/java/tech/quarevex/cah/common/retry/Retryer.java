/*
 * Runs a routine repeatedly until its result passes a predicate. Between failed attempts it runs a
 * recovery callable. When attempts run out, or on the first exception if configured, it runs a
 * stop callable. The nested Builder collects settings, and build() checks the three required ones
 * before copying them onto a new instance. invokeProcedure retries each recovery or stop callable
 * up to procedureRetry times and throws TransactionException if none of those tries returns true,
 * so that exception can escape execute in the middle of the loop.
 */
package tech.quarevex.cah.common.retry;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import tech.quarevex.cah.common.exceptions.TransactionException;
import tech.quarevex.cah.common.log.Logger;
import tech.quarevex.cah.common.utils.Utilities;

public class Retryer<V> implements Executable<V> {

	private Logger logger = Logger.getLogger();

	/**
	 * Number of routine attempts; zero or less means the loop never runs and the stop procedure is
	 * invoked straight away.
	 */
	private int maxRetry;
	/**
	 * How many times invokeProcedure tries one procedure before giving up; defaults to 1.
	 */
	private int procedureRetry;
	private int intervalWaitInSecond;
	private Predicate<V> condition;
	private Callable<Boolean> stopProcedure;
	private Callable<Boolean> recoveryProcedure;
	/**
	 * When true, an exception from the routine ends execution at once through the stop procedure
	 * instead of counting as a failed attempt.
	 */
	private boolean stopByException;

	private Retryer() {

	}

	public static class Builder<V> {

		/**
		 * Boxed so build() can tell an unset value (null) from an explicit one and apply defaults.
		 */
		private Integer maxRetry;
		private Integer procedureRetry;
		private Integer intervalWaitInSecond;
		private Predicate<V> condition;
		private Callable<Boolean> stopProcedure;
		private Callable<Boolean> recoveryProcedure;
		private Boolean stopByException;

		public Builder<V> withMaxRetry(int maxRetry) {
			this.maxRetry = maxRetry;
			return this;
		}

		public Builder<V> withProcedureRetry(int procedureRetry) {
			this.procedureRetry = procedureRetry;
			return this;
		}

		public Builder<V> withIntervalWaitInSecond(int intervalWaitInSecond) {
			this.intervalWaitInSecond = intervalWaitInSecond;
			return this;
		}

		public Builder<V> withCondition(Predicate<V> condition) {
			this.condition = condition;
			return this;
		}

		public Builder<V> withStopProcedure(Callable<Boolean> stopProcedure) {
			this.stopProcedure = stopProcedure;
			return this;
		}

		public Builder<V> withRecoveryProcedure(Callable<Boolean> recoveryProcedure) {
			this.recoveryProcedure = recoveryProcedure;
			return this;
		}

		public Builder<V> withStopByException(boolean stopByException) {
			this.stopByException = stopByException;
			return this;
		}

		public Retryer<V> build() {
			Retryer<V> retryer = new Retryer<V>();
			if (maxRetry == null || intervalWaitInSecond == null || condition == null) {
				throw new RuntimeException(
						"Failed to initialize Retryer with missing parameter: "
						+ " maxRetry/intervalWaitInSecond/condition");
			}
			retryer.maxRetry = maxRetry;
			retryer.intervalWaitInSecond = intervalWaitInSecond;
			retryer.condition = condition;
			retryer.procedureRetry = procedureRetry == null ? 1 : procedureRetry;
			retryer.stopByException = stopByException == null ? false : stopByException;
			// An unset procedure defaults to one that returns true, so invokeProcedure succeeds on
			// its first try.
			retryer.stopProcedure = stopProcedure == null ? () -> true : stopProcedure;
			retryer.recoveryProcedure = recoveryProcedure == null ? () -> true : recoveryProcedure;
			return retryer;
		}

	}

	@Override
	public Optional<V> execute(Callable<V> routine) throws TransactionException {
		// Example: with maxRetry 3 and a result that always fails the condition, the routine runs
		// 3 times, recovery and the sleep follow each run, then the stop procedure runs and empty
		// is returned.
		for (int i = 0; i < maxRetry; i++) {
            try {
            		logger.debug("Execute workflow at count: " + i);
                V result = routine.call();
                // Optional.ofNullable means a null result that the predicate accepts still comes
                // back as empty.
                if (condition.test(result))
                		return Optional.ofNullable(result);
            } catch (Throwable e) {
            		e.printStackTrace();
            		logger.debug("The workflow is interrupted by this exception");
                if (stopByException) {
                		logger.debug("Stop procedure is invoked as an exception");
                		invokeProcedure(stopProcedure);
                		return Optional.empty();
                }
            }
            logger.debug("Recovery procedure is invoked for this retrying");
            invokeProcedure(recoveryProcedure);
            // Sleeps even after the last attempt, before the stop procedure runs.
            Utilities.timeUtility.sleep(intervalWaitInSecond);
        }
		logger.debug("Stop procedure is invoked as out of retrying");
        invokeProcedure(stopProcedure);
        return Optional.empty();
	}

	private void invokeProcedure(Callable<Boolean> procedure) throws TransactionException {
		TransactionException te = null;
		// With procedureRetry of zero or less the loop never runs and the false-result exception
		// is thrown.
		for (int i = 0; i < procedureRetry; i++) {
			boolean result;
			// Reset on each try so the thrown exception reflects only the final attempt: an
			// exception there becomes the cause, while a plain false gives an exception with no
			// cause.
			te = null;
			try {
				logger.debug("Execute procedure at count: " + i);
				result = procedure.call();
			} catch (Exception e) {
				result = false;
				te = new TransactionException("Failed to execute the procedure as exception", e);
				logger.debug("Failed to execute the procedure as exception: " + e.toString());
			}
			if (result)
				return;
		}
		te = te == null ? new TransactionException("Failed to execute the procedure as false result") : te;
		throw te;
	}

}

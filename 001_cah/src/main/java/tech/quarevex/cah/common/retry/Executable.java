/*
 * Contract for running a callable routine and returning its outcome as an Optional, possibly
 * failing with TransactionException.
 */
package tech.quarevex.cah.common.retry;

import java.util.Optional;
import java.util.concurrent.Callable;

import tech.quarevex.cah.common.exceptions.TransactionException;

@FunctionalInterface
public interface Executable<V> {

	public Optional<V> execute(Callable<V> routine) throws TransactionException;

}

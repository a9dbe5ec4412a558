/*
 * A one-shot result holder that one thread completes with returnSuccess, returnFailure or cancel,
 * and other threads read through get. Each completion path sets the state before it releases a
 * single-count latch, so once await returns the state is no longer WORKING. The completing methods
 * and result() share the object's monitor, and the volatile fields let isDone and isCancelled read
 * the state without taking it.
 */
package jp.talveren.core.utils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureResult<T> implements Future<T> {

	
	private enum State {
		WORKING, SUCCEEDED, FAILED, CANCELLED
	}
	
	/**
	 * Counted down by whichever completion path runs; further countDown calls have no effect once
	 * the latch is at zero.
	 */
	private final CountDownLatch latch = new CountDownLatch(1);

	private volatile T value;
	private volatile String failureMessage;
	private volatile Throwable failureCause;
	private volatile State state = State.WORKING;
	
	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = true;
		switch (state) {
		case SUCCEEDED:
			result = false;
			break;
		case FAILED:
			result = false;
			break;
		case WORKING:
			state = State.CANCELLED;
			latch.countDown();
			break;
		}
		return result;
	}

	public synchronized void returnSuccess(T value) {
		this.value = value;
		state = State.SUCCEEDED;
		latch.countDown();
	}

	public synchronized void returnFailure(
			String failureMessage, Throwable failureCause) {
		this.failureMessage = failureMessage;
		this.failureCause = failureCause;
		state = State.FAILED;
		latch.countDown();
	}

	public T get() throws InterruptedException, ExecutionException {
		latch.await();
		try {
			return result();
		} catch (TimeoutException te) {
			throw new ExecutionException(te);
		}
	}

	public T get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		// The boolean from await is ignored: if the time runs out, the state is still WORKING and
		// result() reports that as a TimeoutException.
		latch.await(timeout, unit);
		return result();
	}

	public synchronized T result() throws InterruptedException, ExecutionException, TimeoutException {
		switch (state) {
		case SUCCEEDED:
			return value;
		case FAILED:
			throw new ExecutionException(failureMessage, failureCause);
		case CANCELLED:
			throw new CancellationException();
		default: // Timed out, or not yet returned
			throw new TimeoutException("Task timed out.");
		}
	}

	public boolean isCancelled() {
		return state == State.CANCELLED;
	}

	public boolean isDone() {
		return state != State.WORKING;
	}

}

// Stand-in for Huawei HMF tasks' Task: a task that is already completed (with a result or an
// exception) when created, so listeners added to it are called at once on the caller's thread.
package com.huawei.hmf.tasks;

public final class Task<TResult> {
	private final TResult result;
	private final Exception exception;

	private Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	/** A task completed successfully with the given result (may be null). */
	public static <T> Task<T> fromResult(T result) {
		return new Task<>(result, null);
	}

	/** A task that failed with the given exception. */
	public static <T> Task<T> fromException(Exception e) {
		return new Task<>(null, e);
	}

	/** The result; throws if the task failed. */
	public TResult getResult() {
		if (exception != null) throw new IllegalStateException("Task failed", exception);
		return result;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		if (exception == null) listener.onSuccess(result);
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener) {
		if (exception != null) listener.onFailure(exception);
		return this;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}

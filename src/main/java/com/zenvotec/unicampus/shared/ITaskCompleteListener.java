package com.zenvotec.unicampus.shared;

/**
 * Receives every request's end: its reply, or its cancellation (then isCancelled() is true).
 */
public interface ITaskCompleteListener {

	void onTaskComplete(TaskBase<?, ?> task);
}

package com.zenvotec.unicampus.shared;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Runs a screen's requests and tracks the latest one: a progress dialog shows while it runs, and
 * Back on that dialog cancels it. Every task it started, tracked or not, reports to the screen.
 */
public class AsyncTaskManager implements ITaskCompleteListener, DialogInterface.OnCancelListener {

	private final ITaskCompleteListener m_listener;
	private final ProgressDialog m_progressDialog;
	private TaskBase<?, ?> m_task;

	public AsyncTaskManager(Context context, ITaskCompleteListener listener) {
		m_listener = listener;
		m_progressDialog = new ProgressDialog(context);
		m_progressDialog.setMessage("Please wait...");
		m_progressDialog.setCancelable(true);
		m_progressDialog.setCanceledOnTouchOutside(false);
		m_progressDialog.setOnCancelListener(this);
	}

	public void setupTask(TaskBase<?, ?> task) {
		m_task = task;
		m_task.setTaskCompleteListener(this);
		m_progressDialog.show();
		m_task.execute();
	}

	/** Stops tracking the previous task; it still runs and reports. */
	public void resetTask() {
		m_task = null;
	}

	@Override
	public void onTaskComplete(TaskBase<?, ?> task) {
		if (task == m_task) {
			m_task = null;
			m_progressDialog.dismiss();
		}
		m_listener.onTaskComplete(task);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (m_task != null) {
			m_task.cancel(true);
		}
	}

	/** Hands the tracked task over on a configuration change. */
	public Object retainTask() {
		if (m_task != null) {
			m_task.setTaskCompleteListener(null);
		}
		m_progressDialog.dismiss();
		return m_task;
	}

	/** Takes up a task that the previous instance of the screen retained. */
	public void handleRetainedTask(Object instance) {
		if (instance instanceof TaskBase) {
			m_task = (TaskBase<?, ?>) instance;
			if (m_task.getStatus() != AsyncTask.Status.FINISHED) {
				m_progressDialog.show();
			}
			m_task.setTaskCompleteListener(this);
		}
	}
}

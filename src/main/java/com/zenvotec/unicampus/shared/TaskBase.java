package com.zenvotec.unicampus.shared;

import android.os.AsyncTask;

/**
 * A background request whose end, reply or cancellation, is handed to one listener on the main
 * thread. A task that ends while it has no listener (during a configuration change) hands its end
 * to the next listener set.
 */
public abstract class TaskBase<Progress, Result> extends AsyncTask<Void, Progress, Result> {

	private ITaskCompleteListener m_listener;
	private boolean m_bEnded = false;

	void setTaskCompleteListener(ITaskCompleteListener listener) {
		m_listener = listener;
		if (m_bEnded) {
			notifyListener();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		m_bEnded = true;
		notifyListener();
	}

	@Override
	protected void onCancelled() {
		m_bEnded = true;
		notifyListener();
	}

	private void notifyListener() {
		if (m_listener != null) {
			ITaskCompleteListener listener = m_listener;
			m_listener = null;
			listener.onTaskComplete(this);
		}
	}
}

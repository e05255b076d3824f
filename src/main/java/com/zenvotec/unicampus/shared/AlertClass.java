package com.zenvotec.unicampus.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.zenvotec.alphores.R;

/** Short messages to the user: toasts and alerts. */
public class AlertClass {

	private final Context m_context;

	public AlertClass(Context context) {
		m_context = context;
	}

	public void ShowToast(String strText) {
		Toast.makeText(m_context, strText, Toast.LENGTH_SHORT).show();
	}

	/** A dialog with the title and message, and an OK that closes it. */
	public void showAlert(String strTitle, String strMessage) {
		new AlertDialog.Builder(m_context).setTitle(strTitle).setMessage(strMessage)
				.setPositiveButton(R.string.common_ok, null).show();
	}
}

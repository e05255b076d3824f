package com.zenvotec.unicampus.shared;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.alphores.R;

/**
 * Handles a pick in the side menu: the drawer closes; Logout forgets the session's settings and
 * closes the screen. The entry of the current screen leaves the user where they are, and so do the
 * entries whose screens this project does not hold.
 */
public class ClickItemListener implements AdapterView.OnItemClickListener {

	private final Context m_context;
	private final DrawerGarment m_drawer;

	public ClickItemListener(Context context, boolean bFlag, DrawerGarment drawer, int nScreen,
			String strCurrent) {
		m_context = context;
		m_drawer = drawer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		m_drawer.closeDrawer();
		if (m_context.getString(R.string.txt_dash_lg).equals(parent.getItemAtPosition(position))) {
			m_context.getSharedPreferences(AppSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
					.clear().commit();
			((Activity) m_context).finish();
		}
	}
}

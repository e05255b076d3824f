package com.zenvotec.unicampus.shared;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A side menu laid over the screen's content. The layout goes into the activity's window at
 * construction, hidden, so that the activity finds its views.
 */
public class DrawerGarment {

	private final View m_drawer;

	public DrawerGarment(Activity activity, int nLayout) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		m_drawer = activity.getLayoutInflater().inflate(nLayout, content, false);
		m_drawer.setVisibility(View.GONE);
		content.addView(m_drawer);
	}

	public void openDrawer() {
		m_drawer.setVisibility(View.VISIBLE);
	}

	public void closeDrawer() {
		m_drawer.setVisibility(View.GONE);
	}

	public boolean isDrawerOpened() {
		return m_drawer.getVisibility() == View.VISIBLE;
	}
}

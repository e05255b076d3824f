package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of the given layout (a TextView), each showing its label with its icon before it. */
public class ImageAndTextAdapter extends ArrayAdapter<String> {

	private final List<Integer> m_lstIcons;

	public ImageAndTextAdapter(Context context, int nLayout, List<String> lstLabels,
			List<Integer> lstIcons) {
		super(context, nLayout, lstLabels);
		m_lstIcons = lstIcons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setCompoundDrawablesWithIntrinsicBounds(m_lstIcons.get(position), 0, 0, 0);
		return row;
	}
}

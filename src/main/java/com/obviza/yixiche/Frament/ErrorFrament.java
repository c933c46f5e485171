/*
 * Error view for lists: it reuses the empty-list layout and replaces that layout's text with a
 * load-failed message.
 */
package com.obviza.yixiche.Frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obviza.yixiche.R;

/**
 * Error view of the lists, shown when loading failed.
 */
public class ErrorFrament extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This cast requires the root of view_empty to be a TextView.
		TextView rootView = (TextView) inflater.inflate(R.layout.view_empty, container, false);
		rootView.setText("加载失败");
		return rootView;
	}
}

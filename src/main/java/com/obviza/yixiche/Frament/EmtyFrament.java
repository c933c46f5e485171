package com.obviza.yixiche.Frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obviza.yixiche.R;

/**
 * Empty view of the lists, shown when the server has no rows.
 */
public class EmtyFrament extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_empty, container, false);
	}
}

/*
 * Coupon-list view for a user with no coupons: it reuses the empty-list layout with a no-coupons
 * message.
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
 * Coupon list view shown when the user has no coupon.
 */
public class VolumeFrament extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This cast requires the root of view_empty to be a TextView.
		TextView rootView = (TextView) inflater.inflate(R.layout.view_empty, container, false);
		rootView.setText("暂无优惠券");
		return rootView;
	}
}

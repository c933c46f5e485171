/*
 * Shows an error layout and retries loading wash points when the userimgInfo view is tapped. Each
 * tap starts a worker thread that builds a Request_WashPoint from the host activity's intent
 * extras (City, Latitude, Longitude, page 1, empty name), posts it as JSON through NewOkhttp and
 * parses the reply into WashData with Gson. When the status is true it stores the reply in
 * WashPointActivity.userWashData, refills the static userWashPoints list and sends what=1 to
 * WashPointActivity.pointsHandler. An empty reply or any exception sends what=2 to the local
 * handler, which toasts a network error; a false status sends nothing.
 */
package com.obviza.yixiche.Frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obviza.yixiche.Activity.WashPointActivity;
import com.obviza.yixiche.Entity.Request.Request_WashPoint;
import com.obviza.yixiche.Entity.Response.WashData;
import com.obviza.yixiche.Entity.WashPoint;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.adapter.WashPointAdapter;

import java.util.ArrayList;
import java.util.List;

public class ErrorWashPointFrament extends Fragment {
	private View rootView;
	WashPointAdapter adapter = null;
	private String City;

	double Latitude;
	double Longitude;
	WashData washData;
	/**
	 * This is static and shared across instances and taps. Each successful reply replaces its
	 * contents.
	 */
	public static List<WashPoint> userWashPoints = new ArrayList<WashPoint>();
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the fragment,
	 * normally the main thread, where Toast must run. Only what=2 does anything, and returning
	 * false lets the Handler's own handleMessage run afterwards.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.view_error, container, false);
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
			Log.v("123456", "Center-->移除已存在的View");
		}

		Intent intent = getActivity().getIntent();
		City = intent.getStringExtra("City");
		// Missing extras give 0 for both coordinates and null for City; these values are captured
		// once here and reused by every tap.
		Latitude = intent.getDoubleExtra("Latitude", 0);
		Longitude = intent.getDoubleExtra("Longitude", 0);

		// The adapter is given the static list itself, so it sees whatever the latest successful
		// reply put there.
		adapter = new WashPointAdapter(getActivity(), ErrorWashPointFrament.userWashPoints);

		rootView.findViewById(R.id.userimgInfo).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					// The HTTP call blocks, and Android rejects network work on the main thread,
					// so the request runs here and results go back only through handlers.
					new Thread(new Runnable() {
							@Override
							public void run() {
								Request_WashPoint request_washPoint = new Request_WashPoint();
								request_washPoint.setName("");
								request_washPoint.setCurrpage(1);
								request_washPoint.setCity(City);
								request_washPoint.setLatitude(Latitude);
								request_washPoint.setLongitude(Longitude);
								String json = new Gson().toJson(request_washPoint);
								String data = NewOkhttp.getInstance().GetOkPost(
												"http://203.0.113.10:8080/Service.svc/GetWashPointByLocation",json);
								if (!TextUtils.isEmpty(data)) {
									try {
										washData = new Gson().fromJson(data,WashData.class);
										// A parsed reply with a false status falls through
										// silently: no message, no toast, and the shared list
										// keeps its old contents.
										if (washData.getStatus()) {
											WashPointActivity.userWashData = washData;
											// Clearing first makes the list hold only this reply's
											// points; without it each tap would append a duplicate
											// set.
											userWashPoints.clear();
											userWashPoints.addAll(washData.getData());
											Message msg = new Message();
											msg.what = 1;
											msg.obj = washData.getData();
											// what=1 carries this reply's points only.
											WashPointActivity.pointsHandler.sendMessage(msg);
										}
									} catch (Exception e) {
										// This also covers a reply whose data field is null, since
										// addAll(null) throws NullPointerException before any
										// message is sent.
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(2);
								}

							}
						}).start();
					}
				});

		return rootView;
	}


}

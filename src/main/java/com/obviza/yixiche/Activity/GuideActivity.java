/*
 * Shows a three-page image walkthrough on first launch and then hands off to StartActivity.
 * onCreate reads the stored "start"/"status" string; a non-empty value means the guide was seen
 * before, so StartActivity is launched and this activity finishes. In either case "0" is then
 * saved under that key, so later launches take the skip path. The pager adapter builds one
 * stretched ImageView per entry of gImages, and the page listener shows the button only on page
 * index 2, whose click opens StartActivity.
 */
package com.obviza.yixiche.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obviza.yixiche.R;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.View.BasePagerListener;

public class GuideActivity extends Activity{
	private ViewPager vPager ;
	private int prePos ;
	/**
	 * Array order is page order, and its length is the page count, so the hard-coded last index in
	 * setButtonVisiable depends on it staying at three images.
	 */
	private int[] gImages = new int[] { R.mipmap.yindaofirst, R.mipmap.yindaotwo,
			R.mipmap.yindaothree };
	private Button guidebutton ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		//判断是否第一次启动
		String data=SharedPreferenceTool.getInstance().GetSaveShareString(this,"start","status");
		if(!TextUtils.isEmpty(data))//不是第一次启动
		{
			Intent intent=new Intent(GuideActivity.this,StartActivity.class);
			startActivity(intent);
			finish();
		}
		// Any non-empty value marks the guide as seen; "0" is simply a non-empty marker that the
		// check above reads on the next launch.
		SharedPreferenceTool.getInstance().SaveShare(this,"start","status","0");


		setViews();
	}

	private void setViews(){
		vPager = (ViewPager)findViewById(R.id.guideVp01);
		guidebutton = (Button)findViewById(R.id.guidebutton);
		vPager.setAdapter(new GuidePagerAdapter());
		vPager.setOnPageChangeListener(new PagerListener());
	}

	/**
	 * Finishing after starting StartActivity keeps the guide out of the back stack.
	 */
	public void onClick(View view){
		Intent intent = new Intent();
		intent.setClass(this, StartActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Swallows the back key, so the guide can only be left through the button.
	 */
	@Override
	public void onBackPressed() {
	}
	private void setButtonVisiable(int position){
		// 2 is the last index of gImages; the visibility only changes on a page change, so the
		// first page keeps whatever the layout sets.
		if(position == 2){
			guidebutton.setVisibility(View.VISIBLE);
		}else{
			guidebutton.setVisibility(View.GONE);
		}
	}

	class PagerListener extends BasePagerListener{
		@Override
		public void onPageSelected(int position) {
			setButtonVisiable(position);
		}
	}


	class GuidePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return gImages.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key is its own ImageView, because instantiateItem returns the view it
			// added.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView that instantiateItem returned for this position.
			ImageView v = (ImageView)object;
			container.removeView(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GuideActivity.this);
			imageView.setImageResource(gImages[position]);
			// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			return imageView;

		}

	}
}

/*
 * Holds two Universal Image Loader option sets, built once when the class loads and shared by
 * every caller. userOptions shows the userphoto drawable while loading, for an empty URI and on
 * failure, stretches exactly, resets the view first and rounds corners with radius 90. Both decode
 * to RGB_565 and cache in memory and on disk.
 */
package com.obviza.yixiche.Utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obviza.yixiche.R;

public class ImageUtils {

	public static DisplayImageOptions userOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.userphoto) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.userphoto) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.userphoto) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.resetViewBeforeLoading(true)
			// 设置图片在下载前是否重置，复位
			.displayer(new RoundedBitmapDisplayer(90)) // 是否设置为圆角，弧度为多少
			.build(); // 构建完成

	/**
	 * Unlike userOptions, this applies EXIF orientation and sets no placeholder, scale type or
	 * rounded displayer.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

}

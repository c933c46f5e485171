/*
 * Caches JSON strings as UTF-8 files under the app's external cache directory, in subfolder dir,
 * one file named requesturl. When the directory is missing or reports zero length, SaveSDByteArray
 * creates it and writes the file unconditionally; otherwise it writes only if the file is missing
 * or empty, so a non-empty cache file there is kept. ReadSDByteArray reads the whole file back and
 * returns null on any failure.
 */
package com.obviza.yixiche.Utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ConfigCache {
	// --------------------缓存路径
	public static void SaveSDByteArray(Context context, String dir,
			String requesturl, String jsondata) {
		String Directory = context.getExternalCacheDir() + File.separator
				+ dir + File.separator;
		Log.v(">>>>>>>>>>", Directory);
		File dirs = new File(Directory);
		File cacheFile = new File(dirs, requesturl);
		if (!dirs.exists() || dirs.length() <= 0) {
			dirs.mkdirs();
			try {
				byte[] data = jsondata.getBytes("utf-8");
				FileOutputStream outf = new FileOutputStream(Directory
						+ requesturl);
				BufferedOutputStream bufferout = new BufferedOutputStream(outf);
				try {
					bufferout.write(data);
					bufferout.flush();
				} finally {
					bufferout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Deleting a possibly partial file leaves it missing, so the next save call sees
				// no file and writes it again.
				cacheFile.delete();
			}

		} else {
			// 缓存文件不存在或为空时才写入
			if (!cacheFile.exists() || cacheFile.length() <= 0) {

				try {
					byte[] data = jsondata.getBytes("utf-8");
					FileOutputStream outf = new FileOutputStream(Directory
							+ requesturl);
					BufferedOutputStream bufferout = new BufferedOutputStream(
							outf);
					try {
						bufferout.write(data);
						bufferout.flush();
					} finally {
						bufferout.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					cacheFile.delete();
				}
			}
		}
	}

	public static String ReadSDByteArray(Context context, String dir,
			String requesturl) {
		try {
			// 读取文件
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(context.getExternalCacheDir()
							+ File.separator + dir + File.separator
							+ requesturl));
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			byte[] temp = new byte[1024];
			int size = 0;
			try {
				// Copies in 1024-byte chunks until read returns -1; a 2500-byte file arrives as
				// 1024, 1024 and 452 bytes.
				while ((size = in.read(temp)) != -1) {
					out.write(temp, 0, size);
				}
			} finally {
				in.close();
			}
			// toString decodes with the platform default charset, which on Android is UTF-8,
			// matching the bytes SaveSDByteArray wrote.
			return out.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// 这里返回个null 采用时不判断null会不会报异常
			return null;
		}
	}
}

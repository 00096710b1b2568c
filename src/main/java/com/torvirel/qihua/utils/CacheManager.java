/*
 * Reports and clears the on-disk image caches: the "ImageCacheSmall" folder under the app's
 * internal cache directory and, when external storage is mounted or not removable, the
 * "ImageCacheDefault" folder from getExternalFilesDir. Both public methods return cold RxJava
 * observables, so the file walk runs only on subscription, once per subscriber, on whatever thread
 * the subscriber chooses. Sizing and clearing build the same two paths, which are also the folder
 * names the image pipeline config writes to, so a rename must be made in all three places.
 */
package com.torvirel.qihua.utils;

import android.content.Context;
import android.os.Environment;

import com.torvirel.qihua.AppApplication;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class CacheManager {
	private static final String TAG = LogUtils.getTag(CacheManager.class);

	/**
	 * Sums file lengths under a directory, recursing into subfolders. A null or non-directory
	 * argument yields 0 because listFiles returns null for it. Example: a.jpg of 1000 bytes plus
	 * sub/b.jpg of 500 bytes gives 1500.
	 */
	private static long calculateSize(File file) throws Exception {
		long result = 0;

		if (null == file) return result;

		File[] fileList = file.listFiles();
		if (fileList == null) return result;

		for (File f : fileList) {
			if (f.isDirectory()) {
				result += calculateSize(f);
			} else {
				result += f.length();
			}
		}

		return result;
	}

	public static Observable<String> getCacheSize() {
		//noinspection Convert2Diamond
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				try {
					String sizeText = computeCacheSizeText();
					subscriber.onNext(sizeText);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	/**
	 * Deletes a file outright. For a directory, it empties it depth-first and then removes the
	 * directory only when deleteCurrent is set and nothing is left, so a child that failed to
	 * delete keeps its parent.
	 */
	private static void deleteRecursively(File current, boolean deleteCurrent) {
		if (current == null) return;

		if (current.exists() && current.isFile()) {
			//noinspection ResultOfMethodCallIgnored
			current.delete();
		} else if (current.exists() && current.isDirectory()) {
			File[] files = current.listFiles();

			for (File file : files) {
				deleteRecursively(file, true);
			}

			if (deleteCurrent && current.listFiles().length == 0) {
				//noinspection ResultOfMethodCallIgnored
				current.delete();
			}
		}
	}

	public static Observable<Boolean> clearCache() {
		//noinspection Convert2Diamond
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				try {
					clearCacheDirs();
					subscriber.onNext(true);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	private static void clearCacheDirs() {
		Context context = AppApplication.getInstance();
		File cacheDir = new File(context.getCacheDir().getAbsolutePath() + File.separator + "ImageCacheSmall");
		deleteRecursively(cacheDir, true);

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
			File externalCacheDir = context.getExternalFilesDir("ImageCacheDefault");
			deleteRecursively(externalCacheDir, true);
		}
	}

	private static String computeCacheSizeText() throws Exception {
		Context context = AppApplication.getInstance();
		File cacheDir = new File(context.getCacheDir().getAbsolutePath() + File.separator + "ImageCacheSmall");
		long cacheSize = calculateSize(cacheDir);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
			File externalCacheDir = context.getExternalFilesDir("ImageCacheDefault");
			cacheSize += calculateSize(externalCacheDir);
		}

		return FileSizeUtils.formatSize(cacheSize);
	}
}

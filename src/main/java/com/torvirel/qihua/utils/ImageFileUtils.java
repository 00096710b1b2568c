/*
 * Saves images into a "qihua" folder under the public Pictures directory, registers them with the
 * gallery, lists the saved pictures and parses file paths. A save runs getPicturesDir, then
 * saveStreamToFile, then a MediaStore insert and a media-scanner broadcast. loadPictureNames wraps
 * listPictureFiles in a cold observable that emits one list.
 */
package com.torvirel.qihua.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torvirel.qihua.AppApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ImageFileUtils {
	private static final String TAG = LogUtils.getTag(ImageFileUtils.class);

	/**
	 * When external storage is not mounted the prefix is empty, so the path becomes File.separator
	 * + "qihua". An empty string is returned whenever the folder neither exists nor can be
	 * created.
	 */
	public static String getPicturesDir() {
		String picturesDir = isExternalStorageMounted() ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				.getAbsolutePath() : "";
		picturesDir = picturesDir + File.separator + "qihua";

		File picturesDirFile = new File(picturesDir);
		if (!picturesDirFile.exists() && !picturesDirFile.mkdirs()) {
			return "";
		}

		return picturesDirFile.getAbsolutePath();
	}

	/**
	 * Returns the text after the last '.' as long as no separator follows it: "a/photo.JPG" gives
	 * "JPG", while "a.b/photo" and "photo" give "".
	 */
	public static String getFileName(String filePath) {
		if (filePath == null) {
			return "";
		} else {
			int index = lastDotIndex(filePath);
			if (index == -1) {
				return "";
			} else {
				return filePath.substring(index + 1);
			}
		}
	}

	/**
	 * Replaces dstFile with the stream's bytes, copied in 128 KB chunks, and only logs a failed
	 * mkdirs or delete. Returns true only when the copy finishes, and an IOException gives false.
	 * The input is closed here only if the output stream was opened.
	 */
	public static boolean saveStreamToFile(InputStream inputStream, File dstFile) {
		if (!dstFile.getParentFile().exists() && !dstFile.getParentFile().mkdirs()) {
			LogUtils.logError("mkdirs failed!");
		}

		if (dstFile.exists() && !dstFile.delete()) {
			LogUtils.logError("delete failed!");
		}

		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(dstFile);
			byte[] buffer = new byte[128 * 1024];

			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
			}

			return true;
		} catch (IOException e) {
			LogUtils.logError(TAG, e.toString());
		} finally {
			if (fileOutputStream != null) {
				StreamUtils.flushQuietly(fileOutputStream);
				StreamUtils.closeQuietly(fileOutputStream);
				StreamUtils.closeQuietly(inputStream);
			}
		}

		return false;
	}

	/**
	 * Returns whether the file was written. A failed MediaStore insert is only logged, and the
	 * broadcast asks the media scanner to index the new file.
	 */
	public static boolean saveImageToGallery(InputStream inputStream, String fileName) {
		String directory = getPicturesDir();

		if (StringUtils.isNotBlank(directory) && StringUtils.isNotBlank(fileName)) {
			File fileToSave = new File(directory + File.separator + fileName);
			boolean isSuccess = saveStreamToFile(inputStream, fileToSave);
			if (isSuccess) {
				try {
					MediaStore.Images.Media.insertImage(AppApplication.getInstance()
							.getContentResolver(), fileToSave.getAbsolutePath(), fileName, null);
				} catch (FileNotFoundException e) {
					LogUtils.logError(TAG, e.toString());
				}
				AppApplication.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
						.fromFile(fileToSave)));
			}
			return isSuccess;
		}
		return false;
	}

	/**
	 * Returns the part between the last separator and the first '!', or up to the end if there is
	 * no '!': "cache/abc!small" gives "abc". A path with no separator gives "".
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		String result = "";

		if (StringUtils.isNotBlank(filePath)) {
			int sepIndex = lastSeparatorIndex(filePath);
			int dotIndex = filePath.indexOf("!");
			if (dotIndex == -1) {
				dotIndex = filePath.length();
			}

			if (sepIndex != -1) {
				result = filePath.substring(sepIndex + 1, dotIndex);
			}
		}

		return result;
	}

	public static Observable<List<String>> loadPictureNames() {
		//noinspection Convert2Diamond
		return Observable.create(new Observable.OnSubscribe<List<String>>() {
			@Override
			public void call(Subscriber<? super List<String>> subscriber) {
				List<String> pictureUrls = listPictureFiles();
				subscriber.onNext(pictureUrls);
				subscriber.onCompleted();
			}
		});
	}

	private static int lastDotIndex(String filePath) {
		if (filePath != null) {
			// Char code 46 is '.'. A dot before the last separator belongs to a folder name, so -1
			// is returned.
			int extensionPos = filePath.lastIndexOf(46);
			int lastSep = lastSeparatorIndex(filePath);
			return lastSep > extensionPos ? -1 : extensionPos;
		} else {
			return -1;
		}
	}

	private static int lastSeparatorIndex(String filePath) {
		// Char codes 47 and 92 are '/' and '\', so both separator styles count.
		return filePath == null ? -1 : Math.max(filePath.lastIndexOf(47), filePath.lastIndexOf(92));
	}

	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private static List<String> listPictureFiles() {
		String directory = getPicturesDir();
		List<String> pictureFileNames = new ArrayList<>();
		FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Keeps names whose lowercased extension is jpg, jpeg or png. Bare names, not full
				// paths, are emitted.
				String ext = getFileName(filename).toLowerCase();
				return ext.equals("jpg") || ext.equals("png") || ext.equals("jpeg");
			}
		};

		if (StringUtils.isNotBlank(directory)) {
			Collections.addAll(pictureFileNames, new File(directory).list(filenameFilter));
		}

		return pictureFileNames;
	}
}

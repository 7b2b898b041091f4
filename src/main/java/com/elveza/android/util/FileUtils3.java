/*
 * Measures, formats, deletes and reads files on local storage. getFormattedSize walks either a
 * single file or a whole folder tree, sums bytes through getFileSize and converts the total with
 * formatSize. deleteFiles removes each path depth-first, and readFileBytes loads a whole file into
 * memory. Failures are printed and become 0 or null rather than being thrown.
 */
package com.elveza.android.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils3 {
	/** 获取文件大小 */
	public static long getFileSize(File f) {
		// The size comes from available() on a freshly opened stream; a missing file or any
		// exception gives 0.
		long size = 0;
		try {
			if (f.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(f);
					size = fis.available();
				} finally {
					if (fis != null) {
						fis.close();
					}
				}

			} else {
				Log.e("获取文件大小", "文件不存在!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 获取指定文件大小
	 *
	 * @param dir
	 * @param type
	 *            1 表示byte, 2表示kilobyte, 3表示megabyte, 4表示gigabyte,
	 * @return 指定的成员文件的大小 单位为指定的类型
	 */
	public static double getFormattedSize(String dir, int type) {
		// A null or empty path gives 0 without touching storage, and a failed size lookup is
		// formatted as 0.
		if (TextUtils.isEmpty(dir)) {
			return 0;
		}
		File f = new File(dir);
		long size = 0;
		try {
			if (f.isDirectory()) {
				size = getDirSize(f);
			} else {
				size = getFileSize(f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return formatSize(size, type);
	}

	/** 获取指定文件夹大小 */
	private static long getDirSize(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		// listFiles gives null for unreadable folders, which then count as 0.
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirSize(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 转换文件大小,指定转换的类型
	 *
	 * @param fileSize
	 * @param sizeType
	 *            1 表示byte, 2表示kilobyte, 3表示megabyte, 4表示gigabyte,
	 */
	public static double formatSize(long fileSize, int sizeType) {
		// 固定使用'.'作为小数点, 以便Double.valueOf解析
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		double fileSizeLong = 0D;
		// Each case divides by 1024 per unit step, rounds to two decimals through the pattern and
		// parses the text back: 1536 bytes with type 2 formats as "1.50" and returns 1.5. Values
		// below 1 format without a leading zero, such as ".50", which Double.valueOf still
		// accepts. Any type outside 1 to 4 returns 0.
		switch (sizeType) {

		case 1:
			fileSizeLong = Double.valueOf(df.format((double) fileSize));
			break;

		case 2:
			fileSizeLong = Double.valueOf(df.format((double) fileSize / 1024));
			break;

		case 3:
			fileSizeLong =
					Double.valueOf(df.format((double) fileSize / (1024 * 1024)));
			break;

		case 4:
			fileSizeLong =
					Double.valueOf(df.format((double) fileSize
							/ (1024 * 1024 * 1024)));
			break;

		default:
			break;
		}
		return fileSizeLong;
	}

	public static void deleteFiles(String... fileDirs) {
		// A null array is ignored, but each entry must be non-null because new File(null) throws
		// NullPointerException.
		if (fileDirs == null) {
			return;
		}
		for (String dir : fileDirs) {
			File fileDir = new File(dir);
			deleteRecursively(fileDir);
		}
	}

	private static void deleteRecursively(File fileOrDirectory) {
		if (!fileOrDirectory.exists()) {
			return;
		}
		if (fileOrDirectory.isDirectory()) {
			File[] innerFiles = fileOrDirectory.listFiles();
			if (innerFiles != null) {
				for (File child : innerFiles) {
					deleteRecursively(child);
				}
			}
		}
		// Children are removed first because File.delete cannot remove a directory that still has
		// entries.
		fileOrDirectory.delete();
	}

	/**
	 * 读取文件字节码
	 *
	 * @param dir
	 */
	public static byte[] readFileBytes(String dir) {
		try {
			File file = new File(dir);
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len = -1;
			byte[] buffer = new byte[1024];

			// Reads in 1024-byte chunks until read returns -1, so the whole file ends up in one
			// array; a missing file or a read error gives null.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			buffer = out.toByteArray();
			return buffer;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}

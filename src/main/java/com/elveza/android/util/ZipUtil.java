/*
 * Writes a set of files and directory trees into one zip archive. The public method opens the
 * output and walks each source with the recursive private method. That method writes one entry per
 * regular file, named by its path relative to the source's parent. Directories add no entry of
 * their own, so an empty directory leaves no trace in the archive.
 */
package com.elveza.android.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * 
	 * @param srcFiles 需要压缩的文件列表
	 * @param zipFile 输出的zip压缩文件
	 * @throws java.io.IOException
	 */
	public static void zipFiles(Collection<File> srcFiles, File zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), 1048576));
		try {
			for (Iterator<File> iter = srcFiles.iterator(); iter.hasNext();) {
				File srcFile = iter.next();
				zipFiles(srcFile, out, "");
			}
		} finally {
			out.close();
		}
	}

	private static void zipFiles(File srcFile, ZipOutputStream out, String basedir) throws IOException {
		// Example: a source directory "logs" holding "a.txt" yields the entry "logs" +
		// File.separator + "a.txt", while a top-level file keeps its bare name.
		String oriFileName = basedir + (basedir.trim().length() == 0 ? "" : File.separator) + srcFile.getName();

		if (!srcFile.isDirectory()) {
			byte[] buf = new byte[1048576];
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile), 1048576);
			ZipEntry entry = new ZipEntry(oriFileName);
			out.putNextEntry(entry);
			try {
				int len = 0;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			out.flush();
			out.closeEntry();
			return;
		}

		File[] fs = srcFile.listFiles();
		for (File f : fs) {
			zipFiles(f, out, oriFileName);
		}
	}

}

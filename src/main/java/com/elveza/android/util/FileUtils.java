/*
 * Static helpers for reading and writing text and bytes to and from app assets, files, input
 * streams and HTTP downloads, plus copying, directory creation and a depth-first search for the
 * first regular file in a folder. Text readers go through the byte or line readers below, and file
 * writers all end in writeStream. Most public methods catch exceptions, log them under "IOUtil"
 * and return an empty value, false or null instead of throwing. Asset access depends on the shared
 * appContext.
 */
package com.elveza.android.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
	/**
	 * Assigned only here, once, when the class is initialized, so AppContextHolder must already
	 * hold a context the first time FileUtils is touched.
	 */
	private static Context appContext = AppContextHolder.getContext();

	/**
	 * Joins lines with "\n" and drops the line terminators, so "a\r\nb\n" becomes "a\nb" with no
	 * trailing newline. The caller keeps ownership of input and must close it.
	 */
	public static String readText(InputStream input, String charset) throws IOException {
		StringBuilder result = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, charset));

		boolean first = true;
		String line = null;
		while ((line = reader.readLine()) != null) {
			if (!first) {
				result.append("\n");
			}
			first = false;
			result.append(line);
		}
		return result.toString();
	}

	/**
	 * Copies the stream in chunks of up to 1024 bytes until read returns -1. It leaves input open
	 * for the caller to close.
	 */
	public static byte[] readBytes(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int nRead = 0;
		while ((nRead = input.read(buffer, 0, 1024)) != -1) {
			output.write(buffer, 0, nRead);
			output.flush();
		}
		return output.toByteArray();
	}

	public static String readAssetText(String name) {
		return readAssetTextWithCharset(name, "UTF-8");
	}

	/**
	 * Any failure, including a missing asset or an unknown charset, is logged and yields "", the
	 * same result as an empty asset.
	 */
	public static String readAssetTextWithCharset(String name, String charset) {
		InputStream input = null;
		try {
			input = appContext.getAssets().open(name);
			return readText(input, charset);
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("IOUtil", e.getMessage(), e);
				}
			}
		}
		return "";
	}

	/**
	 * Returns an empty array on failure, so callers cannot tell an empty asset from a missing one.
	 */
	public static byte[] readAssetBytes(String name) {
		InputStream input = null;
		try {
			input = appContext.getAssets().open(name);
			return readBytes(input);
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("IOUtil", e.getMessage(), e);
				}
			}
		}
		return new byte[0];
	}

	public static String readFileText(String name) {
		return readFileTextWithCharset(name, "UTF-8");
	}

	/**
	 * A missing or unreadable file gives an empty byte array, which decodes to "" here.
	 */
	public static String readFileTextWithCharset(String name, String charset) {
		try {
			return new String(readFileBytes(name), charset);
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
		}
		return "";
	}

	public static byte[] readFileBytes(String name) {
		return readFileBytes(new File(name));
	}

	public static byte[] readFileBytes(File file) {
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			return readBytes(input);
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("IOUtil", e.getMessage(), e);
				}
			}
		}
		return new byte[0];
	}

	/**
	 * An unsupported charset makes getBytes throw, which is logged and gives false before the file
	 * is touched.
	 */
	public static boolean writeText(File file, String str, String charset) {
		try {
			return writeBytes(file, str.getBytes(charset));
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
		}
		return false;
	}

	public static boolean writeBytes(File file, byte[] bytes) {
		return writeStream(file, new ByteArrayInputStream(bytes));
	}

	/**
	 * FileOutputStream truncates an existing file, so the old contents are replaced. Returns true
	 * only after every byte has been copied. The input stream is not closed here.
	 */
	public static boolean writeStream(File file, InputStream input) {
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int nRead = 0;
			while ((nRead = input.read(buffer, 0, 1024)) != -1) {
				output.write(buffer, 0, nRead);
				output.flush();
			}
			return true;
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					Log.e("IOUtil", e.getMessage(), e);
				}
			}
		}
		return false;
	}

	public static File downloadFile(String url, String dirpath, String fileName) {
		InputStream input = null;
		HttpURLConnection conn = null;
		try {
			// The connect and read timeouts are each 3 seconds. For HttpURLConnection,
			// getInputStream throws on error status codes, and that ends in the catch and a null
			// result.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(3 * 1000);

			conn.connect();
			input = conn.getInputStream();

			// without a given file name, derive one from the url
			String name = fileName == null ? extractFileName(url) : fileName;

			File file = new File(dirpath, name);
			// The result is not checked here. If the directory cannot be made, writeStream fails
			// and null is returned.
			ensureDirectory(dirpath);
			if (!writeStream(file, input)) {
				return null;
			}

			return file;
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("IOUtil", e.getMessage(), e);
				}
			}
		}
		return null;
	}

	public static File copyAssetToFile(String name, String dirpath) {
		File file = new File(dirpath, name);

		InputStream input = null;
		try {
			ensureDirectory(dirpath);
			// The same name is used as the asset path and as the file name under dirpath.
			input = appContext.getAssets().open(name);
			if (!writeStream(file, input)) {
				return null;
			}
		} catch (FileNotFoundException e) {
			Log.e("IOUtil", "assert not exist! -> " + name);
			return null;
		} catch (Exception e) {
			Log.e("IOUtil", e.getMessage(), e);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("IOUtil", e.getMessage(), e);
				}
			}
		}
		return file;
	}

	// builds a file name from the url's path, keeping only word characters and '-'
	public static String extractFileName(String url) {
		if (url == null) {
			return null;
		}
		int offset = url.indexOf("//");
		offset = (offset == -1 ? 0 : offset) + 2;
		offset = url.indexOf('/', offset);
		offset = offset == -1 ? 0 : offset;
		String name = url.substring(offset);
		return name.replaceAll("[^\\w\\-_]", "");
	}

	public static boolean ensureDirectory(String path) {
		File file = new File(path);
		// mkdirs returns false when the directory already exists, so the second check turns that
		// case into success.
		return file.mkdirs() || (file.exists() && file.isDirectory());
	}

	/**
	 * Returns true even when oldPath does not exist, with nothing written. It returns false only
	 * when opening, reading or writing throws. An existing newPath is overwritten.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		int byteread = 0;
		FileInputStream inStream = null;
		FileOutputStream fs = null;
		try {
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				inStream = new FileInputStream(oldPath);
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if (inStream != null){
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fs != null){
				try {
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}


	/**
	 * 读取某个目录下第一个文件的文本内容
	 */
	public static String readFirstFileText(String path){
		String content = "";
		File dir = new File(path);
		// Anything that is not a directory, including a path that does not exist, is read as a
		// file, which yields "" on failure.
		if(!dir.isDirectory()){// 如果是文件
			content = FileUtils.readFileText(path);

		}else if (dir.isDirectory()){//如果是目录，循环遍历
			// File.list gives no ordering guarantee, so "first" means first in the order the
			// filesystem returns.
			String[] tempList = dir.list();
			for(int i =0;i < tempList.length; i++) {
				File temp = new File(path + File.separator + tempList[i]);
				// The first regular file ends the search even if its text is empty, while a
				// subdirectory that yields "" lets the loop go on to the next entry.
				if(!temp.isDirectory()) { // 是文件
					content = FileUtils.readFileText(path + File.separator + tempList[i]);
					String firstFileName = path + File.separator + tempList[i];
					break;
				}
				if (temp.isDirectory()) {
					content = readFirstFileText(path + File.separator + tempList[i]);
					if (!content.isEmpty()) {
						break;
					}
				}
			}
		}
		return content;
	}

	/**
	 * Any Throwable thrown by close is swallowed.
	 */
	public static void closeQuietly(@Nullable Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Throwable ignored) {
		}
	}

}

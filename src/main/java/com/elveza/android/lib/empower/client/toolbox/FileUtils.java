/*
 * Static file helpers: recursive delete, a close that swallows errors, and two zip writers.
 * zipFiles puts each file or directory at the archive root. zipGroups puts each group's files
 * under a folder named by its map key. Both share addToZip, which recurses into directories and
 * builds entry names from the path below the starting point.
 */
package com.elveza.android.lib.empower.client.toolbox;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils
{
	public static boolean deleteRecursively(File path)
	{
		// A null or missing path counts as already deleted.
		if (path == null || !path.exists())
		{
			return true;
		}

		boolean result = true;
		if (path.isDirectory())
		{
			// If listFiles returns null, the children are skipped and the delete below then fails
			// on a non-empty directory.
			File[] files = path.listFiles();
			if (files != null)
			{
				for (File file : files)
				{
					if (!deleteRecursively(file))
					{
						result = false;
					}
				}
			}
		}

		// The other children are still tried after one failure. The directory itself is deleted
		// only if all of them were, otherwise false is returned.
		if (result)
		{
			result = path.delete();
		}

		return result;
	}

	public static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				// Every Throwable from close is swallowed, including runtime errors.
				closeable.close();
			}
			catch (Throwable th)
			{
				// Silence
			}
		}
	}

	public static void zipFiles(List<File> files, File dstZip) throws IOException
	{
		ZipOutputStream out = null;
		try
		{
			out = new ZipOutputStream(new FileOutputStream(dstZip));
			byte[] buf = new byte[10 * 1024];
			for (File file: files)
			{
				addToZip(null, file, out, buf);
			}
			// Closing here lets a failure while finishing the archive surface as IOException. The
			// quiet close in finally only covers the earlier failure paths.
			out.close();
		}
		finally
		{
			FileUtils.closeQuietly(out);
		}
	}

	public static void zipGroups(Map<String, List<File>> groups, File dstZip) throws IOException
	{
		ZipOutputStream out = null;
		try
		{
			out = new ZipOutputStream(new FileOutputStream(dstZip));
			byte[] buf = new byte[10 * 1024];
			// Each key becomes the top folder of its entries, and a null or empty key puts its
			// files at the archive root.
			for (Map.Entry<String, List<File>> entry: groups.entrySet())
			{
				String group = entry.getKey();
				for (File file: entry.getValue())
				{
					addToZip(group, file, out, buf);
				}
			}
			out.close();
		}
		finally
		{
			FileUtils.closeQuietly(out);
		}
	}

	/**
	 * @param buf - temporary buffer
	 */
	private static void addToZip(String parentName, File src, ZipOutputStream out, byte[] buf) throws IOException
	{
		String name = src.getName();
		if (parentName != null && parentName.length() != 0)
		{
			// Example: group "logs" with file a.txt gives "logs/a.txt", where the separator is
			// "/". A directory d under it gives "logs/d/b".
			name = parentName + File.separator + name;
		}
		if (src.isDirectory())
		{
			// Directories get no entry of their own, so empty directories do not appear in the
			// archive.
			File[] files = src.listFiles();
			for (File file: files)
			{
				addToZip(name, file, out, buf);
			}
			return;
		}

		InputStream in = null;
		try
		{
			in = new FileInputStream(src);

			ZipEntry entry = new ZipEntry(name);
			// putNextEntry throws ZipException for a duplicate entry name, for example two files
			// with the same name in one group.
			out.putNextEntry(entry);

			int count;
			while ((count = in.read(buf)) != -1)
			{
				out.write(buf, 0, count);
			}
			out.flush();

			out.closeEntry();
		}
		finally
		{
			FileUtils.closeQuietly(in);
		}
	}
}

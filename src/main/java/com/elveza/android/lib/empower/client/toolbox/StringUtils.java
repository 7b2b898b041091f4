/*
 * Cuts a string to at most length characters, and returns null or shorter input unchanged.
 */
package com.elveza.android.lib.empower.client.toolbox;

public class StringUtils
{
	public static String truncate(String src, int length)
	{
		if (src != null && src.length() > length)
		{
			src = src.substring(0, length);
		}
		return src;
	}
}

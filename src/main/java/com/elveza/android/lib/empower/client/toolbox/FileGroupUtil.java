/*
 * Groups files by parent directory and keys each group by that directory's name. When several
 * directories share a name, one keeps the plain name and the rest get numeric suffixes. Example:
 * /a/logs/x and /b/logs/y give the keys "logs" and "logs_1".
 */
package com.elveza.android.lib.empower.client.toolbox;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class FileGroupUtil
{
	public static Map<String, List<File>> groupByParentName(List<File> files)
	{
		if (files == null || files.isEmpty())
		{
			// Null or empty input returns null, not an empty map.
			return null;
		}

		// group by parent
		Map<File, List<File>> temp = new HashMap<>();
		// The LinkedHashSet drops repeated File entries while keeping first-seen order.
		for (File file : new LinkedHashSet<>(files))
		{
			File parent = file.getParentFile();
			List<File> list = temp.get(parent);
			if (list == null)
			{
				list = new ArrayList<>();
				temp.put(parent, list);
			}
			list.add(file);
		}

		// group by parent name
		Map<String, List<File>> result = new HashMap<>(temp.size());
		Map<String, List<List<File>>> duplicates = null;
		for (Map.Entry<File, List<File>> entry : temp.entrySet())
		{
			File parent = entry.getKey();
			// Files with no parent directory are grouped under a null key.
			String parentName = parent != null ? parent.getName() : null;
			if (!result.containsKey(parentName))
			{
				// HashMap iteration order decides which same-named directory keeps the unsuffixed
				// name.
				result.put(parentName, entry.getValue());
			}
			else
			{
				if (duplicates == null)
				{
					duplicates = new HashMap<>();
				}
				List<List<File>> list = duplicates.get(parentName);
				if (list == null)
				{
					list = new ArrayList<>();
					duplicates.put(parentName, list);
				}
				list.add(entry.getValue());
			}
		}

		// handle duplicated parent name
		if (duplicates != null)
		{
			for (Map.Entry<String, List<List<File>>> entry : duplicates.entrySet())
			{
				String originalName = entry.getKey();
				int i = 0;
				for (List<File> list : entry.getValue())
				{
					String parentName;
					// The counter keeps counting across one name's duplicates and skips keys
					// already taken. Example: if "logs_1" already exists, two extra "logs" groups
					// become "logs_2" and "logs_3".
					do
					{
						i++;
						parentName = originalName + '_' + i;
					}
					while (result.containsKey(parentName));
					result.put(parentName, list);
				}
			}
		}

		return result;
	}
}

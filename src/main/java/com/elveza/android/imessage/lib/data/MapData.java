package com.elveza.android.imessage.lib.data;

import java.util.HashMap;

/**
 * 键值数据
 */
public class MapData extends HashMap<String, Object> {
}

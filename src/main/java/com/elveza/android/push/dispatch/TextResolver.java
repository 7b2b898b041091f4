/*
 * Lookup hooks that turn codes and names into display text.
 */
package com.elveza.android.push.dispatch;

import android.content.Context;

public interface TextResolver {
String resolve(String code);
String resolvePair(String key,String value);
String resolveWithContext(Context context, String name);
}

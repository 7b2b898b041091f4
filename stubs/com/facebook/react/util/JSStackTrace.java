// Stand-in for the React Native runtime's JSStackTrace (React Native is not served by any registry in a matching version): writes a JavaScript stack as text.
package com.facebook.react.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class JSStackTrace {
    public static String format(String message, ReadableArray stack) {
        StringBuilder sb = new StringBuilder(message).append(", stack:\n");
        for (int i = 0; stack != null && i < stack.size(); i++) {
            ReadableMap frame = stack.getMap(i);
            sb.append(frame.hasKey("methodName") ? frame.getString("methodName") : "?").append('@');
            if (frame.hasKey("lineNumber") && !frame.isNull("lineNumber")) {
                sb.append(frame.getInt("lineNumber"));
            }
            if (frame.hasKey("column") && !frame.isNull("column")) {
                sb.append(':').append(frame.getInt("column"));
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}

// Small working replacement for the JLog logging library's JsonPrinter (not served by any registry): indents a JSON message, then prints it as DefaultPrinter does.
package com.jiongbull.jlog.printer;

import com.jiongbull.jlog.constant.LogLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrinter implements Printer {
    private final DefaultPrinter printer = new DefaultPrinter();

    @Override
    public void printConsole(LogLevel level, String tag, String message, StackTraceElement element) {
        printer.printConsole(LogLevel.DEBUG, tag, indent(message), element);
    }

    @Override
    public void printFile(LogLevel level, String tag, String message, StackTraceElement element) {
        printer.printFile(level, tag, indent(message), element);
    }

    private static String indent(String json) {
        if (json == null) {
            return "";
        }
        String s = json.trim();
        try {
            if (s.startsWith("{")) {
                return new JSONObject(s).toString(4);
            }
            if (s.startsWith("[")) {
                return new JSONArray(s).toString(4);
            }
        } catch (JSONException e) {
            // not JSON: printed as it is
        }
        return json;
    }
}

/*
 * Turns Java values into JavaScript source text and builds a call expression from a function name
 * and its arguments.
 */
package com.elveza.android.virtualview.js.webview;

public class JsCallBuilder {
    /**
     * A String is escaped and double-quoted, with backslashes doubled first so the escapes added
     * after them are not doubled again. Any other value passes through only if its text parses as
     * a double; otherwise the result is empty.
     */
    public static String toJsLiteral(Object object) {
        String jsString = "";
        if (object instanceof String) {
            String javarString = (String) object;
            javarString = javarString.replace("\\", "\\\\");
            javarString = javarString.replace("\"", "\\\"");
            javarString = javarString.replace("\n", "\\n");
            jsString = String.format("\"%s\"", javarString);
        } else {
            try {
                Double resolvedDouble = Double.parseDouble(object.toString()); // only numbers are passed through as-is
                jsString = object.toString();
            } catch (NumberFormatException e) {
            }
        }

        return jsString;
    }

    public static String buildCall(String functionName, Object... params) { //带参！
        StringBuilder stringBuilder = new StringBuilder();

        if (null != params) {
            for (Object param : params) {
                if (stringBuilder.length() > 0) stringBuilder.append(", ");

                String jsParam = toJsLiteral(param);
                // An empty literal marks a value that is not a number. A boolean stays bare and
                // anything else is quoted as its string form, so buildCall("f", "a", 2, true)
                // gives f("a", 2, true).
                if (jsParam.isEmpty()) jsParam = param instanceof Boolean ? param.toString() : toJsLiteral(String.valueOf(param));
                stringBuilder.append(jsParam);
            }
        }
        return String.format("%s(%s)", functionName, stringBuilder);
    }
}

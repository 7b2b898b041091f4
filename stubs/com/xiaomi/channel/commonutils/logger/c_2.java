// Stand-in for the Xiaomi push SDK's logger interface under its short name (not served by any registry).
package com.xiaomi.channel.commonutils.logger;

public interface c_2 {
    void log(String content);

    void log(String content, Throwable t);
}

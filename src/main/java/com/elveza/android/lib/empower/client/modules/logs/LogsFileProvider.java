package com.elveza.android.lib.empower.client.modules.logs;

import android.support.v4.content.FileProvider;

/**
 * Shares log files under the authority "&lt;package&gt;.empower.logs.fileprovider"; a distinct
 * subclass so it is registered beside the app's other FileProvider entries.
 */
public class LogsFileProvider extends FileProvider {
}

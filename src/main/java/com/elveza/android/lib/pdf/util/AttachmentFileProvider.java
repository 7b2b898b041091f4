/*
 * Subclasses FileProvider without changes, giving attachments a provider class of their own.
 */
package com.elveza.android.lib.pdf.util;

import android.support.v4.content.FileProvider;

public class AttachmentFileProvider extends FileProvider {
}

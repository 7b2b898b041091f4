/*
 * Downloads one byte range of a URL into a shared output file, so several instances can fill
 * separate slices of the same file. Each thread sends an HTTP Range header and seeks the file to
 * its start offset. It then copies 1024-byte blocks until it reaches the end offset, the stream
 * ends, or stopAllDownloads clears the static keepRunning flag. Another thread reads progress
 * through isFinished and getBytesDone. An IOException clears keepRunning for every instance and
 * sends an empty message to the failure handler of whichever static UpdateManager is set.
 */
package com.elveza.android.module.launcher.internal.appupdate;

import com.elveza.android.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

@Deprecated
public class RangeDownloadThread extends Thread {
    /**
     * All instances share this flag, and it is volatile so a stop request is seen across threads.
     * Clearing it stops every running thread at its next block, and each run sets it back to true
     * when it starts.
     */
    private static volatile boolean keepRunning = true;
    private static UpdateManager updateCallback;
    private static UpdateManager fallbackHandler;
    private boolean finished = false;
    private int bytesDone = 0;
    private URL url;
    private File targetFile;
    private int startOffset, currentOffset, endOffset;

    public RangeDownloadThread(URL anURL, File anOutputFile, int startPosition, int anEndPosition) {
        this.url = anURL;
        this.targetFile = anOutputFile;
        this.startOffset = startPosition;
        this.currentOffset = startOffset;
        this.endOffset = anEndPosition;
    }

    public static void setUpdateCallback(UpdateManager updateCallback) {
        RangeDownloadThread.updateCallback = updateCallback;
        // Setting a callback clears the fallback, so the failure branch in run sends its message
        // to this callback.
        RangeDownloadThread.fallbackHandler = null;
    }

    @Override
    public void run() {
        int BLOCK_SIZE = 1024;
        byte[] bytesBuffer = new byte[BLOCK_SIZE];
        HttpURLConnection urlConnection = null;
        RandomAccessFile fileOutputStream = null;
        BufferedInputStream inputBuffer = null;
        try {
            keepRunning = true;

            urlConnection = com.elveza.android.util.http.HttpConnectionFactory.open(url);
            urlConnection.setAllowUserInteraction(true);
            urlConnection.setRequestProperty("Range", "bytes=" + startOffset + "-" + endOffset);

            fileOutputStream = new RandomAccessFile(targetFile, "rw");
            fileOutputStream.seek(startOffset);

            inputBuffer = new BufferedInputStream(urlConnection.getInputStream());
            // The flag is checked before each block, so a stop takes effect after at most one more
            // 1024-byte write.
            while (currentOffset < endOffset && keepRunning) {
                int read = inputBuffer.read(bytesBuffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bytesBuffer, 0, read);
                currentOffset += read;
                // A final read can pass endOffset. Example: endOffset 1000, currentOffset 900 and
                // a read of 200 give currentOffset 1100, so bytesDone grows by 200 - 100 + 1 =
                // 101.
                if (currentOffset > endOffset) {
                    bytesDone += read - (currentOffset - endOffset) + 1;
                } else {
                    bytesDone += read;
                }
            }

            // finished stays false when the loop ended because of a stop request, so a stopped
            // range does not report itself complete.
            if (keepRunning) {
                finished = true;
            }
            inputBuffer.close();
            fileOutputStream.close();
        } catch (IOException exc) {
            keepRunning = false;

            if (updateCallback == null && fallbackHandler != null) {
                fallbackHandler.failHandler.sendEmptyMessage(0);
            } else if (updateCallback != null && fallbackHandler == null) {
                updateCallback.failHandler.sendEmptyMessage(0);
            }
        } finally {
            FileUtils.closeQuietly(inputBuffer);
            FileUtils.closeQuietly(fileOutputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public boolean isFinished() {
        return this.finished;
    }

    public int getBytesDone() {
        return this.bytesDone;
    }

    public static void stopAllDownloads() {
        RangeDownloadThread.keepRunning = false;
    }

}

/*
 * Loads replay data for one market type and code, trying the memory cache, then the disk file,
 * then a fresh download. The ReplayTask side of the codec names the URL and local file, and a
 * codec adapted with ReplayFileLoader.INSTANCE parses that file. Cached data older than five
 * minutes is still returned while a background DownloadToDiskJob refreshes the file. The file
 * stays marked in use for the whole run so the disk cleaner leaves it alone, and cancellation is
 * checked at three points.
 */
package com.elveza.android.sdk.net.replay.job;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.sdk.net.replay.cache.ReplayCache;
import com.elveza.android.sdk.net.replay.market.ReplayTask;
import com.elveza.android.sdk.net.replay.market.file.ReplayFileLoader;
import com.elveza.android.util.log.Logger3;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketException;

public class ReplayJob extends Job {

    // protocol
    private final PacketCodec<TypedDataMap[], byte[]> socket;
    /**
     * This is the codec used to parse cached files.
     */
    private final PacketCodec<TypedDataMap[], byte[]> parser;

    // params
    private final int marketType;
    private final String code;

    // 缓存相关
    private final String cacheKey;
    /**
     * Built once by the task. cacheFile is its target path, and the absolute path of that file is
     * the memory-cache key.
     */
    private final ReplayFileLoader.OrderQueueRequestInfo cacheEntry;
    private final File cacheFile;
    private final String logTag;

    private boolean isCancelled() {
        return getState().isCanceled();
    }

    /**
     * The intersection bound lets one object act both as the packet codec and as the ReplayTask
     * that describes the remote and local file.
     */
    public <P extends PacketCodec<TypedDataMap[], byte[]> & ReplayTask> ReplayJob(P socket,
                                                                                  int marketType, String code) {
        super("EmReplayJob");

        this.socket = socket;
        this.parser = socket.adapt(ReplayFileLoader.INSTANCE);
        this.marketType = marketType;
        this.code = code;

        ReplayTask po = socket;
        this.cacheEntry = po.createFileInfo(marketType, code);
        this.cacheFile = new File(cacheEntry.localDir, cacheEntry.fileName);
        // The protocol name appears only in the log tag and the job name; the memory cache is not
        // keyed by it.
        this.cacheKey = po.getProtocolName();

        this.logTag = "#" + getId() + "[" + cacheKey + "][" + marketType + ", " + code + "]";

        this.setName("EmReplayJob[" + po.getProtocolName() + "]");
    }

    public static final DataKey<String> errorMessageKey = DataKey.of("错误信息");

    @Override
    protected State doWork() {
        try {
            TypedDataMap result;
            // The file is marked before any read so the cleaner cannot delete it mid-parse. The
            // finally block releases it on every exit, including the early cancellations.
            ReplayCache.DiskCache.markInUse(cacheFile);

            if (isCancelled()) {
                Logger3.debug("EmReplayJob", "active cancel! [1]->" + logTag);
                return Job.State.cancelled("active cancel!");
            }

            result = ReplayCache.MemoryCache.get(cacheFile.getAbsolutePath());

            if (result != null) {
                Logger3.debug("EmReplayJob", "data found in memory! ->" + logTag);
            } else {
                File diskFile = ReplayCache.DiskCache.existingFile(cacheFile);
                if (ReplayFileLoader.isValid(diskFile)) {
                    Logger3.debug("EmReplayJob", "data found in disk! ->" + logTag);

                    // A parse failure is only logged: result stays null, and the code falls
                    // through to a blocking download.
                    try {
                        result = ReplayFileLoader.parse(logTag, diskFile, parser);
                    } catch (Exception e) {
                        Logger3.debug("EmReplayJob", "error: read disk file!");
                    }
                }
            }

            if (result != null) {
                // Freshness comes from the file's modification time, so data found in memory is
                // also judged by the age of its file.
                boolean isRefresh = ReplayCache.DiskCache.isRecent(cacheFile);
                Logger3.debug("EmReplayJob", "disk cache isRefresh: " + isRefresh);

                // Stale data is returned now. The background job re-downloads the file and evicts
                // the memory entry, so a later run picks up the new copy.
                if (!isRefresh) {
                    // 后台触发更新
                    new ReplayCache.DownloadToDiskJob(cacheEntry, cacheFile).start();
                }
            } else {
                // 文件不存在
                Logger3.debug("EmReplayJob", "data not exists, download now!" + logTag);
                // Nothing usable is cached, so the download happens here, and its failure state is
                // returned if it fails.
                State status = ReplayCache.download("EmReplayJob", cacheEntry);
                if (!status.isSuccess()) {
                    return status;
                }
                ReplayCache.DiskCache.registerDir(cacheFile);

                if (isCancelled()) {
                    Logger3.debug("EmReplayJob", "active cancel! [2]->" + logTag);
                    return Job.State.cancelled("active cancel!");
                }

                result = ReplayFileLoader.parse(logTag, cacheFile, parser);
            }
            if (result != null) {
                // Putting again also moves a memory hit to the most-recent end of the LRU order.
                ReplayCache.MemoryCache.put(cacheFile.getAbsolutePath(), result);
            }

            // The result is set before the last cancellation check, so a job cancelled at this
            // point still carries the data.
            setResult(result);

            if (isCancelled()) {
                Logger3.debug("EmReplayJob", "active cancel! [3]->" + logTag);
                return Job.State.cancelled("active cancel!");
            }

            return Job.State.success();
        } catch (FileNotFoundException e) {
            // Only file-not-found and socket errors attach a map under errorMessageKey; other
            // exceptions fail without setting a result.
            TypedDataMap map = new TypedDataMap();
            map.put2(errorMessageKey, "文件未找到");
            setResult(map);

            Logger3.error("EmReplayJob", logTag + " error! " + e.getMessage(), e);
            return Job.State.failure("error " + logTag + e).withError(e);
        } catch (SocketException e) {
            TypedDataMap map = new TypedDataMap();
            map.put2(errorMessageKey, "网络异常");
            setResult(map);
            Logger3.error("EmReplayJob", logTag + " error! " + e.getMessage(), e);
            return Job.State.failure("error " + logTag + e).withError(e);
        } catch (Exception e) {
            Logger3.error("EmReplayJob", logTag + " error! " + e.getMessage(), e);
            return Job.State.failure("error " + logTag + e).withError(e);
        } finally {
            ReplayCache.DiskCache.markReleased(cacheFile);
        }
    }


}

/*
 * Downloads a bundle archive into a partial file, moves its content into the archive file and
 * checks the archive's MD5 against the manifest digest, trying each manifest source in order until
 * one succeeds. The partial file starts with a length-prefixed JSON metadata block (source,
 * digest, response headers) ahead of the body bytes, so a later attempt can resume with an HTTP
 * Range request instead of starting over. fetchArchive drives the loop over sources.
 * downloadAndVerify uses readMetadata to choose between a full and a resumed download, then strips
 * the prefix and verifies. A listener is told of each source's success or failure with the elapsed
 * time.
 */
package com.elveza.android.lib.bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The downloader which downloads bundle archive and verify its digest.<br>
 * Downloading supports download resuming.
 */
class BundleDownloader {

    /**
     * The manifest id, passed to the listener as the bundle identifier; it is never requested
     * itself.
     */
    private final String url;
    private final String digest;
    /**
     * Candidate download URLs, tried in array order by fetchArchive.
     */
    private final String[] mirrors;

    private final BundleCache cacheStore;
    private final DualHttpClient client;
    private final FetchListener listener;

    BundleDownloader(BundleManager manager, BundleCache cache, BundleManifest manifest) {
        this.url = manifest.id;
        this.digest = manifest.archiveDigest;
        this.mirrors = manifest.archiveSources;

        this.cacheStore = cache;
        this.client = manager.getCallFactory();
        this.listener = manager.getListener();
    }

    /**
     * Returns the archive file once one source has been downloaded and verified; the first success
     * ends the loop. Failures from earlier sources are logged and reported, and only the failure
     * of the last source propagates, wrapped with the count of sources tried. If a download fails
     * before the copy step, the partial file is kept, so a later source may resume from it, since
     * saved metadata is matched on digest only.
     */
    File fetchArchive() throws IOException {
        File archive = cacheStore.getArchiveFile();
        File download = cacheStore.getDownloadFile();

        int sourceCnt = mirrors.length;
        for (int i = 0; i < sourceCnt; ++i) {
            String source = mirrors[i];
            // Each source gets its own timer, so the reported time covers only that attempt,
            // verification included.
            ElapsedTimer timer = ElapsedTimer.start();
            try {
                downloadAndVerify(source, archive, download);
                notifySuccess(source, timer.elapsed());
                break;
            } catch (IOException e) {
                // The log uses a 1-based attempt number, e.g. the third mirror logs #3.
                BundleLogger.logException("Failed to download archive from: " + source + " #" + (i + 1), e);
                notifyError(source, timer.elapsed());
                if (i == sourceCnt - 1) {
                    throw new IOException("Failed to download archive (tried: " + sourceCnt + ")", e);
                }
            }
        }

        return archive;
    }

    /**
     * Leaves the verified archive in place and the partial file deleted, or throws IOException on
     * a network, file or digest failure. The partial file is deleted in the finally block whether
     * or not the copy succeeds, so after a digest mismatch or copy failure the next attempt starts
     * from scratch.
     */
    private void downloadAndVerify(String src, File archive, File partial) throws IOException {
        // A null result means no usable partial exists (missing, unreadable or for another
        // digest), and readMetadata has already deleted any such file.
        BundleMetadata metadata = readMetadata(partial);
        if (metadata == null) {
            downloadFull(src, partial);
        } else {
            resumeDownload(src, partial, metadata);
        }

        // The partial file starts with the metadata, so copy the rest into a new file to drop it.
        BufferedSource source = null;
        BufferedSink sink = null;

        // A failure here is only logged; opening the archive sink below would then throw
        // FileNotFoundException.
        if (!BundleUtils.ensureDirectory(archive.getParentFile())) {
            BundleLogger.logError("Failed to create archive dir: " + archive.getAbsolutePath());
        }

        try {
            source = Okio.buffer(Okio.source(partial));
            sink = Okio.buffer(Okio.sink(archive));

            // Strip metadata from header if exists
            BundleMetadata.skipPrefix(source);
            // Copy the content to the archive
            sink.writeAll(source);
        } finally {
            // Both streams are closed before the partial file is deleted.
            BundleUtils.closeQuietly(source);
            BundleUtils.closeQuietly(sink);

            // Delete partial
            BundleUtils.deleteRecursively(partial);
        }

        // A thrown IOException sends fetchArchive on to the next source, or out to the caller if
        // this was the last one.
        String actualDigest = BundleUtils.md5(archive);
        if (!BundleUtils.stringsEqualIgnoreCase(actualDigest, digest)) {
            throw new IOException("Unmatched archive digest: " + actualDigest + " vs. " + digest);
        }
    }

    /**
     * Returns the metadata at the head of the partial file only when it parses and its digest
     * equals this manifest's digest. Otherwise it returns null and deletes any existing file, so
     * the full download starts on an empty path.
     */
    private BundleMetadata readMetadata(File fsLocation) {
        BufferedSource source = null;
        BundleMetadata result = null;
        boolean exists = fsLocation.exists();

        if (exists) {
            try {
                source = Okio.buffer(Okio.source(fsLocation));
                // Parse failures, including a file shorter than its declared prefix, are caught,
                // logged and treated as having no metadata.
                result = BundleMetadata.readFrom(source);
            } catch (IOException e) {
                BundleLogger.logException("Failed to read metadata", e);
            } finally {
                BundleUtils.closeQuietly(source);
            }
        }

        // Check digest
        if (result != null && !result.matchesDigest(digest)) {
            BundleLogger.logError("Unmatched metadata");
            result = null;
        }

        if (result == null && exists) {
            BundleLogger.logError("Failed to read metadata, delete it: " + fsLocation.getAbsolutePath());
            // Delete partial
            BundleUtils.deleteRecursively(fsLocation);
        }

        return result;
    }

    /**
     * Requests the whole resource without storing it in the HTTP cache and writes it, under a
     * fresh metadata prefix, over the partial file.
     */
    private void downloadFull(String src, File partial) throws IOException {
        BundleLogger.logInfo("Downloading:\n    src: " + src + "\n    dst: " + partial.getAbsolutePath());

        // Ask for server response
        Request req = new Request.Builder()
                .url(src)
                .cacheControl(BundleUtils.NO_STORE_CACHE_CONTROL)
                .build();
        Response resp = client.executeSecondary(req);
        if (!resp.isSuccessful()) {
            // The response is closed before throwing so its connection is released; the status
            // code is still read for the message.
            resp.close();
            throw new IOException("Failed to get server response: " + resp.code());
        }

        Headers headers = resp.headers();
        ResponseBody body = resp.body();
        if (body == null) {
            throw new IOException("Failed to read response body");
        }
        try {
            // The body is closed in finally even when writing fails.
            writeBody(src, partial, headers, body);
        } finally {
            body.close();
        }
    }

    /**
     * Tries to continue a partial download from where the saved bytes end, falling back to
     * downloadFull whenever the saved state or the server reply does not allow it.
     */
    private void resumeDownload(String src, File partial, BundleMetadata metadata) throws IOException {
        // Get breakpoint
        long contentBytes = partial.length();
        // The body bytes already saved equal the file length minus the metadata prefix. Example: a
        // 120-byte JSON block gives an offset of 128, so a 1128-byte partial file resumes at byte
        // 1000.
        long rangeStart = contentBytes - metadata.getOffset();
        BundleLogger.logInfo("Try downloading with breakpoint - "
                + rangeStart + "\n    src: " + src + "\n    dst: " + partial.getAbsolutePath());

        // Zero means no body bytes were saved yet, so there is nothing to resume.
        if (rangeStart <= 0L) {
            // The breakpoint is bad.
            BundleLogger.logError("Bad breakpoint: " + rangeStart);
            downloadFull(src, partial);
            return;
        }

        // These are the headers saved from the original full response; a resume is tried only if
        // that response advertised byte ranges.
        String accept = metadata.getHeader("Accept-Ranges");
        if (accept == null || !accept.trim().equalsIgnoreCase("bytes")) {
            BundleLogger.logError("Breakpoint downloading unsupported: " + accept);
            downloadFull(src, partial);
            return;
        }

        // Ask for server response
        Request.Builder rangeRequest = new Request.Builder()
                .url(src)
                .cacheControl(BundleUtils.NO_STORE_CACHE_CONTROL)
                .header("Range", "bytes=" + rangeStart + "-");

        // If-Range
        String validator = metadata.getHeader("ETag");
        // ETag is preferred, and Last-Modified is used only when no non-empty ETag was saved. With
        // If-Range the server replies 200 with the whole resource instead of 206 if the resource
        // changed, and the status check below handles that.
        if (validator == null || validator.length() == 0) {
            validator = metadata.getHeader("Last-Modified");
        }
        if (validator != null && validator.length() != 0) {
            rangeRequest.header("If-Range", validator);
        }

        Request req = rangeRequest.build();
        Response resp = client.executeSecondary(req);

        Headers headers = resp.headers();
        ResponseBody body = resp.body();
        if (body == null) {
            BundleLogger.logError("Failed to read response body");
            downloadFull(src, partial);
            return;
        }

        try {
            int code = resp.code();
            // A 200 reply carries the full resource, so the partial is rewritten from scratch with
            // the new headers.
            if (code == 200) {
                BundleLogger.logError("Status code is 200, rewrite file");
                writeBody(src, partial, headers, body);
            } else if (code != 206) {
                // downloadFull issues a new request; the current body is closed afterwards by the
                // finally block.
                BundleLogger.logError("Unexpected status code: " + code);
                downloadFull(src, partial);
            } else {
                // Parse content range
                String contentRange = resp.header("Content-Range");
                // An absent or malformed Content-Range leaves start at -1, which never equals the
                // positive rangeStart, so that case also falls back to a full download.
                ContentRange range = ContentRange.parse(contentRange);

                // The server must resume at exactly the requested byte, or the appended bytes
                // would land at the wrong position.
                if (range.start != rangeStart) {
                    BundleLogger.logError("Invalid content range: " + contentRange);
                    downloadFull(src, partial);
                    return;
                }

                BundleLogger.logInfo("Start downloading with breakpoint: " + rangeStart);
                // Only body bytes are appended; the existing metadata prefix and its saved headers
                // are kept.
                appendBody(partial, body);
            }
        } finally {
            body.close();
        }
    }

    /**
     * Replaces the partial file with a new metadata prefix built from this response's headers,
     * followed by the full body. The headers saved here are what a later resumeDownload reads for
     * Accept-Ranges and If-Range.
     */
    private void writeBody(String src, File partial, Headers headers, ResponseBody body) throws IOException {
        if (body == null) {
            throw new IOException("Failed to load content from body");
        }

        // Make sure there is no residual partial
        BundleUtils.deleteRecursively(partial);

        BufferedSink sink = null;
        if (!BundleUtils.ensureDirectory(partial.getParentFile())) {
            BundleLogger.logError("Failed to create download dir: " + partial.getAbsolutePath());
        }

        try {
            sink = Okio.buffer(Okio.sink(partial));
            // The prefix is written first, so the file layout is length, JSON, then body bytes.
            new BundleMetadata(src, digest, headers).writeTo(sink);
            sink.writeAll(body.source());
        } finally {
            BundleUtils.closeQuietly(sink);
        }
    }

    /**
     * Opens the file in append mode, so the saved prefix and earlier bytes stay in front of the
     * new ones.
     */
    private void appendBody(File partial, ResponseBody body) throws IOException {
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(new FileOutputStream(partial, true)));
            sink.writeAll(body.source());
        } finally {
            BundleUtils.closeQuietly(sink);
        }
    }

    /**
     * Listener exceptions are caught and logged, so a failing listener cannot abort the download
     * loop.
     */
    private void notifySuccess(String src, long startedAt) {
        if (listener != null) {
            try {
                listener.onFetchBundleSuccess(url, src, startedAt);
            } catch (Throwable e) {
                BundleLogger.logException("Failed to dispatch 'onDownloadBundleSuccess' event", e);
            }
        }
    }

    /**
     * Guarded the same way as notifySuccess: a throwing listener does not change which source is
     * tried next or whether the final failure is thrown.
     */
    private void notifyError(String src, long startedAt) {
        if (listener != null) {
            try {
                listener.onFetchBundleError(url, src, startedAt);
            } catch (Throwable e) {
                BundleLogger.logException("Failed to dispatch 'onDownloadBundleError' event", e);
            }
        }
    }

    /**
     * Parsed form of a Content-Range header. Each number stays -1 when it is absent, '*' or
     * unparseable.
     */
    private static class ContentRange {
        long start = -1L;
        long end = -1L;
        long total = -1L;
        String unit;

        /**
         * Example: 'bytes 100-199/1000' gives unit 'bytes', start 100, end 199, total 1000. Text
         * without '/' is taken whole as the total length, so start stays -1. Any RuntimeException
         * while parsing is swallowed, and the fields set so far are kept.
         */
        static ContentRange parse(String range) {
            ContentRange result = new ContentRange();

            if (range != null) {
                range = range.trim();
                if (range.length() != 0) {
                    try {
                        // Check & parse unit
                        int space = range.indexOf(' ');
                        // The leading token counts as a unit only if it has a non-digit character
                        // before the first space; an all-digit token leaves the whole text for
                        // range parsing.
                        if (space != -1) {
                            boolean hasUnit = false;
                            for (int i = 0; i < space; i++) {
                                char ch = range.charAt(i);
                                if (!Character.isDigit(ch)) {
                                    hasUnit = true;
                                    break;
                                }
                            }
                            if (hasUnit) {
                                // Parse unit
                                result.unit = range.substring(0, space).trim();
                                range = range.substring(space + 1).trim();
                            }
                        }

                        // Split range and total length if has
                        String rangeStr = null;
                        String totalStr = null;

                        // Range
                        String[] parts = range.split("/");
                        // Only the first two '/'-separated pieces are used.
                        if (parts.length == 1) {
                            totalStr = parts[0];
                        } else if (parts.length > 1) {
                            rangeStr = parts[0].trim();
                            totalStr = parts[1].trim();
                        }

                        String startStr = null;
                        String endStr = null;
                        if (rangeStr != null) {
                            range = rangeStr.trim();
                            if (range.length() != 0) {
                                // '100-199' yields start '100' and end '199'; '100-' yields only a
                                // start, because split drops the trailing empty piece.
                                parts = range.split("-");
                                if (parts.length > 0) {
                                    startStr = parts[0];
                                }
                                if (parts.length > 1) {
                                    endStr = parts[1];
                                }
                            }
                        }

                        // Start & end
                        if (startStr != null) {
                            startStr = startStr.trim();
                            if (startStr.length() != 0) {
                                result.start = BundleUtils.parseLongOr(startStr, result.start);
                            }
                        }
                        if (endStr != null) {
                            endStr = endStr.trim();
                            if (endStr.length() != 0) {
                                result.end = BundleUtils.parseLongOr(endStr, result.end);
                            }
                        }

                        // Total length
                        if (totalStr != null) {
                            totalStr = totalStr.trim();
                            // '*' stands for an unknown total, so total stays -1.
                            if (totalStr.length() != 0 && !"*".equals(totalStr)) {
                                result.total = BundleUtils.parseLongOr(totalStr, result.total);
                            }
                        }
                    } catch (RuntimeException ignored) {
                    }
                }
            }

            return result;
        }
    }

    /**
     * The prefix stored at the head of a partial file: an 8-byte length followed by that many
     * bytes of UTF-8 JSON holding the source URL, the digest and the response headers.
     */
    private static class BundleMetadata {
        /**
         * Size in bytes of the whole prefix, length field included. It is 0 for metadata built in
         * memory and is only meaningful after readFrom.
         */
        private final long offset;
        private final String source;
        private final String digest;
        private final Headers headers;

        BundleMetadata(String src, String digest, Headers headers) {
            this(0L, src, digest, headers);
        }

        private BundleMetadata(long offset, String src, String digest, Headers headers) {
            this.offset = offset;
            this.source = src;
            this.digest = digest;
            this.headers = headers;
        }

        boolean matchesDigest(String digest) {
            return BundleUtils.stringsEqualIgnoreCase(this.digest, digest);
        }

        long getOffset() {
            return offset;
        }

        String getHeader(String name) {
            return name == null || headers == null ? null : headers.get(name);
        }

        /**
         * Reads the prefix from the start of source and records its full size as length + 8, e.g.
         * a 120-byte JSON block gives offset 128. A non-positive length, an empty string, a short
         * file or invalid JSON all raise IOException.
         */
        static BundleMetadata readFrom(BufferedSource source) throws IOException {
            long length = source.readLong();
            if (length <= 0) {
                throw new IOException("Illegal metadata length: " + length);
            }

            String str = source.readUtf8(length);
            if (str == null || str.length() == 0) {
                throw new IOException("No metadata found");
            }

            BundleMetadata result;
            try {
                JSONObject meta = new JSONObject(str);
                result = new BundleMetadata(length + 8L,
                        meta.optString("source", null),
                        meta.optString("digest", null),
                        parseHeaders(meta.optJSONArray("headers")));
            } catch (JSONException e) {
                throw new IOException("Bad metadata format: " + str, e);
            }
            return result;
        }

        /**
         * Entries lacking a name or a value are skipped. An element that is not a JSON object
         * raises JSONException, which readFrom turns into IOException.
         */
        private static Headers parseHeaders(JSONArray array) throws JSONException {
            Headers.Builder builder = new Headers.Builder();
            if (array != null) {
                for (int i = 0, c = array.length(); i < c; i++) {
                    JSONObject h = array.getJSONObject(i);
                    if (h != null) {
                        String name = h.optString("name", null);
                        String value = h.optString("value", null);
                        if (name != null && value != null) {
                            builder.add(name, value);
                        }
                    }
                }
            }
            return builder.build();
        }

        /**
         * Consumes the length field and the JSON after it, leaving source at the first body byte;
         * a non-positive length skips nothing further.
         */
        static BufferedSource skipPrefix(BufferedSource source) throws IOException {
            long length = source.readLong();
            if (length > 0) {
                source.skip(length);
            }
            return source;
        }

        /**
         * The length written is the UTF-8 byte count of the JSON, not its character count, which
         * matches how readFrom reads it back.
         */
        void writeTo(BufferedSink sink) throws IOException {
            ByteString encoded;
            try {
                // Prepare metadata
                JSONObject meta = new JSONObject();
                meta.put("source", source);
                meta.put("digest", digest);
                meta.put("headers", toJson(headers));

                encoded = ByteString.encodeUtf8(meta.toString(0));
            } catch (JSONException e) {
                throw new IOException("Error occurs when converting metadata to json", e);
            }

            // Write
            sink.writeLong(encoded.size());
            sink.write(encoded);
        }

        /**
         * Keeps every header entry in order, repeated names included, as name/value objects.
         */
        private static JSONArray toJson(Headers headers) throws JSONException {
            JSONArray array = new JSONArray();
            if (headers != null) {
                for (int i = 0, c = headers.size(); i < c; i++) {
                    JSONObject h = new JSONObject();
                    h.put("name", headers.name(i));
                    h.put("value", headers.value(i));
                    array.put(h);
                }
            }
            return array;
        }
    }
}

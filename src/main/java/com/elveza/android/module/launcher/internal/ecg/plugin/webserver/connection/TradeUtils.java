/*
 * Serves one HTTP exchange over a socket, then optionally keeps the socket open as a websocket.
 * The request is parsed by a small state machine: runReadStates feeds socket bytes into a pooled
 * buffer, and readStep consumes lines from that buffer and stores the resulting HttpRequest in the
 * exchange component. After the exchange writes its response, runWriteStates serializes it through
 * the same buffer to the socket. The buffer and a scratch byte array live in the component under
 * fixed keys, so every helper reads them from there instead of taking them as parameters. A 101
 * websocket response splits the connection into a read pump on the current thread and a write pump
 * on the dispatcher.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.data.DataKey;
import com.elveza.android.module.launcher.internal.ecg.Converter;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.Task;
import com.elveza.android.module.launcher.internal.ecg.b.Pool;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.ChunkedByteBuffer;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.Connection2;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.HandlerRegistry;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.Interceptor2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class TradeUtils implements Interceptor2 {

    /**
     * Used as the log tag and as the prefix of pump task names.
     */
    private static final String TAG = "ServerConnectionInterceptor";
    /**
     * Keys under which the per-exchange pooled buffer and scratch array are stored, so readLine,
     * readStep, writeStep and the pumps can find them.
     */
    private static final DataKey<ChunkedByteBuffer> bufferKey = DataKey.of("$buffer");
    private static final DataKey<byte[]> tempBytesKey = DataKey.of("$temp_bytes");
    private static final byte[] crlfBytes = new byte[]{13, 10};

    @Override
    public void intercept(Interceptor2.Exchange exchange) throws IOException {
        // The request component carries all per-exchange state for this call.
        EcgComponentFactory clazz = exchange.getRequest();
        Connection2 connection = exchange.getConnection();

        Pool<ChunkedByteBuffer> bufferPool = clazz.getRegistry().getObjPool(ChunkedByteBuffer.class);
        Pool<byte[]> byteArrayPool = clazz.getRegistry().getObjArrayPool(byte[].class, 4096);
        ChunkedByteBuffer buffer = bufferPool.acquire(clazz);
        byte[] bytes = byteArrayPool.acquire(clazz);
        // Must be stored before any read or write step runs, since those steps look the buffer and
        // array up by key.
        clazz.write(bufferKey, buffer);
        clazz.write(tempBytesKey, bytes);

        try {
            InputStream is = connection.getSocket().getInputStream();

            // The first pass stops once the request line is parsed (state 2). The second pass
            // continues from there to state 5, reusing bytes already buffered.
            int currentState = runReadStates(clazz, is, 0, 2);
            currentState = runReadStates(clazz, is, currentState, 5);
            // runReadStates only returns at or above its target, and readStep never returns above
            // 5, so this guards the exact end state.
            if (currentState != 5) {
                throw new IllegalStateException("State read transition error. currentState: " + currentState);
            }

            exchange.writeResponse(clazz);

            OutputStream os = connection.getSocket().getOutputStream();
            // Each step appends bytes to the shared buffer, and runWriteStates drains them to the
            // socket after every step.
            currentState = runWriteStates(clazz, os, 0, 5);
            if (currentState != 5) {
                throw new IllegalStateException("State write transition error. currentState: " + currentState);
            }

            // Only status 101 with an "Upgrade: websocket" header, compared case-insensitively,
            // keeps the socket open past this exchange.
            HttpResponse response = clazz.read(HttpResponse.RESPONSE_KEY);
            // 101 Switching Protocols: hand the socket over to websocket read/write tasks
            if (response.getStatusCode() == 101 &&
                    StringUtils.equalsIgnoreCase(response.getHeader("Upgrade"), "websocket")) {

                // The child component gets its own buffer and scratch array, so the two pumps
                // never share parsing state.
                EcgComponentFactory requestFuture = copyConnection(clazz);
                // The original component becomes the read side and the child the write side,
                // because ConnectionPump picks its role from this key.
                clazz.write(ConnectionPump.wsReadKey, true);
                requestFuture.write(ConnectionPump.wsReadKey, false);

                // Both pumps wrap the same socket, so closing either one closes the connection for
                // both.
                ConnectionPump requestPump = new ConnectionPump(clazz, new SocketConnection2(clazz, (SocketConnection) connection));
                ConnectionPump requestFuturePump = new ConnectionPump(requestFuture, new SocketConnection2(requestFuture, (SocketConnection) connection));

                // The write side runs on the dispatcher, while the read side blocks this thread,
                // so intercept returns only when frame reading ends.
                clazz.getDispatcher().dispatch(requestFuturePump);

                requestPump.run();
            }
        } finally {
            // For an upgraded connection this runs only after the read pump has finished, since
            // requestPump.run blocks.
            bufferPool.release(clazz, buffer);
            byteArrayPool.release(clazz, bytes);
        }
    }

    /**
     * Advances one state per iteration and, after each step, drains everything buffered to the
     * stream until buffer.read returns zero or less. It flushes once at the end. From 0, the steps
     * emit nothing, then the status line, then the headers and a blank line, then the entity.
     */
    private int runWriteStates(EcgComponentFactory clazz, OutputStream os, int fromState, int toState) throws IOException {
        int currentState = fromState;

        ChunkedByteBuffer buffer = clazz.read(bufferKey);
        byte[] bytes = clazz.read(tempBytesKey);
        while (currentState < toState) {
            currentState = writeStep(clazz, currentState);

            int readMore;
            do {
                readMore = buffer.read(bytes);
                if (readMore <= 0) continue;

                os.write(bytes, 0, readMore);
            } while (readMore > 0);
        }

        os.flush();
        return currentState;
    }

    // States: 0 start, 1 status line, 2 headers, 3 entity, 5 done
    private int writeStep(EcgComponentFactory clazz, int state) throws IOException {
        HttpResponse response = clazz.read(HttpResponse.RESPONSE_KEY);
        switch (state) {
            // The start state emits nothing and only moves on to the status line.
            case 0:
                return 1;
            case 1: {
                // Joins protocol value, status code and reason phrase with single spaces; code 404
                // with reason "Not Found" ends in "404 Not Found".
                String line =
                        String.format(
                                "%s %s %s",
                                response.getProtocol().getValue(),
                                response.getStatusCode(),
                                response.getReasonPhrase());
                writeLine(clazz, line);
                return 2;
            }
            case 2: {
                for (String header : response.getHeaderNames()) {
                    // No space follows the colon, so a header is written as "Upgrade:websocket".
                    writeLine(clazz, String.format("%s:%s", header, response.getHeader(header)));
                }
                // An empty line produces only CRLF, which ends the header block.
                writeLine(clazz, "");
                return 3;
            }
            case 3:
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    ChunkedByteBuffer buffer = clazz.read(bufferKey);
                    byte[] bytes = clazz.read(tempBytesKey);

                    // Copies content-length bytes through the scratch array. A length of 10000
                    // with a 4096-byte array takes reads of 4096, 4096 and 1808 when each call
                    // fills the array.
                    long entityLength = entity.getContentLength();
                    while (entityLength > 0) {
                        final int bytesRead = entity.write(bytes);
                        entityLength -= bytesRead;
                        if (bytesRead > 0) {
                            buffer.write(bytes, 0, bytesRead);
                        }
                    }
                }

                return 5;
            case 5:
                return 5;
            default:
                throw new IllegalArgumentException(String.format("Not support state : %s", state));
        }
    }

    /**
     * Appends the UTF-8 bytes of the line, then CRLF unless the line already ends with LF; an
     * empty line yields just CRLF.
     */
    private void writeLine(EcgComponentFactory clazz, String line) throws IOException {
        ChunkedByteBuffer buffer = clazz.read(bufferKey);
        byte[] bytes = line.getBytes("UTF-8");
        buffer.write(bytes);
        if (bytes.length <= 0 || bytes[bytes.length - 1] != 10) {
            buffer.write(crlfBytes);
        }
    }

    /**
     * Calls readStep repeatedly and reads from the socket only when the previous step left the
     * state unchanged, meaning it lacked a complete line or body. The first iteration never reads,
     * so bytes left from an earlier pass are parsed first. A read of -1 fails the request; a read
     * of 0 just retries the step.
     */
    private int runReadStates(EcgComponentFactory clazz, InputStream is, int fromState, int toState) throws IOException {
        if (fromState > toState) {
            throw new IllegalArgumentException("State must from low to high!");
        }

        int currentState = fromState;
        ChunkedByteBuffer buffer = clazz.read(bufferKey);
        byte[] bytes = clazz.read(tempBytesKey);

        // -1 marks that no step has run yet, so the first step never waits for input.
        int lastState = -1;
        while (currentState < toState) {
            // no progress in the last step: more input is needed
            if (lastState != -1 && lastState == currentState) {
                int readMore = is.read(bytes);
                if (readMore > 0) {
                    buffer.write(bytes, 0, readMore);
                } else if (readMore < 0) {
                    throw new IOException("Stream closed before request was complete, state: " + currentState);
                }
            }

            lastState = currentState;
            currentState = readStep(clazz, currentState);
        }

        return currentState;
    }

    // States: 0 start, 1 request line, 2 headers, 3 body, 5 done
    private int readStep(EcgComponentFactory clazz, int state) throws IOException {
        switch (state) {
            case 0:
                return 1;
            // A null line means no LF is buffered yet; staying in state 1 makes runReadStates read
            // more input.
            case 1: {
                String requestLine = readLine(clazz);
                if (requestLine == null) {
                    return 1;
                }

                // "GET /a HTTP/1.1" gives method "GET", path "/a" and everything after the second
                // space, "HTTP/1.1", as the version.
                int firstSP = requestLine.indexOf(' ');
                if (firstSP == -1) {
                    throw new IOException("Can not found SP, line : " + requestLine);
                }
                String method = requestLine.substring(0, firstSP);
                int secondSP = requestLine.indexOf(' ', firstSP + 1);
                if (secondSP == -1) {
                    throw new IOException("Can not found SP, line : " + requestLine);
                }
                String path = requestLine.substring(firstSP + 1, secondSP);
                String v = requestLine.substring(secondSP + 1);

                HttpRequest.RequestFactory factory = clazz.getRegistry().getComponent(HttpRequest.RequestFactory.class);
                if (factory == null) {
                    throw new IllegalStateException("Can not found request factory!");
                }

                HttpRequest request = factory.create(EcgSupportProtocol.find(v), path, method);
                // Stored so the header state and the later pumps can read the request back from
                // the component.
                clazz.write(HttpRequest.REQUEST_KEY, request);
                return 2;
            }
            case 2: {
                HttpRequest request = clazz.read(HttpRequest.REQUEST_KEY);
                if (request == null) {
                    throw new IllegalStateException(
                            "State HEADERS must have request, please check.");
                }

                // Lines are consumed from the buffer as they are parsed, so returning 2 mid-block
                // keeps the headers already set and resumes with the next line.
                String line = readLine(clazz);
                if (line == null) {
                    return 2;
                }

                while (StringUtils.isNotEmpty(line)) {
                    // Splits at the first colon, so "Host: a:80" sets Host to "a:80" after
                    // trimming.
                    int index = line.indexOf(':');
                    if (index == -1) {
                        throw new IllegalArgumentException("Unkown header:" + line);
                    }

                    String name = line.substring(0, index);
                    String value = line.substring(index + 1);
                    request.setHeader(name.trim(), value.trim());

                    line = readLine(clazz);
                    if (line == null) {
                        return 2;
                    }
                }

                // An empty line ends the headers; the request's hasEntity decides whether the body
                // state runs.
                return !request.hasEntity() ? 5 : 3;
            }
            case 3: {
                HttpRequest request = clazz.read(HttpRequest.REQUEST_KEY);

                ChunkedByteBuffer buffer = clazz.read(bufferKey);
                byte[] bytes = clazz.read(tempBytesKey);
                // A missing or unparseable Content-Length leaves the length at 0, which finishes
                // the request without a body.
                String contentLengthHeader = request.getHeader("Content-Length");
                long contentLength = 0L;

                if (contentLengthHeader != null) {
                    contentLengthHeader = contentLengthHeader.trim();
                    try {
                        contentLength = Long.parseLong(contentLengthHeader);
                    } catch (NumberFormatException e) {
                        clazz.getLogger().warn(TAG, "Content-Length is number? : " + contentLengthHeader);
                    }
                }

                if (contentLength > 0) {
                    // wait until the whole body is buffered
                    if (buffer.size() >= contentLength) {
                        ChunkedByteBuffer entityBuffer = clazz.getRegistry().getObjPool(ChunkedByteBuffer.class).acquire(clazz);
                        int readMore;

                        do {
                            byte[] target = contentLength < bytes.length ? new byte[(int) contentLength] : bytes;
                            readMore = buffer.read(target);
                            if (readMore <= 0) continue;

                            entityBuffer.write(target, 0, readMore);
                            contentLength -= readMore;
                        } while (contentLength > 0 && readMore > 0);

                        if (contentLength != 0L) {
                            clazz.getLogger().warn(TAG, "Still have more byte, fill up length : " + contentLength);
                        }

                        // The entity buffer is handed to the request's entity rather than released
                        // here.
                        HttpEntity parser = HttpEntity.fromParser(entityBuffer);
                        request.setEntity(parser);
                        return 5;
                    } else {
                        return 3;
                    }
                } else {
                    return 5;
                }
            }
            case 5:
                return 5;
            default:
                throw new IllegalArgumentException(String.format("Not support state : %s", state));
        }
    }

    /**
     * Returns null without consuming anything when no LF is buffered. Otherwise it consumes bytes
     * up to and including the first LF, strips the LF or CRLF, and decodes the rest as UTF-8.
     * "Host: x\r\n" is 9 bytes and yields the 7-byte "Host: x".
     */
    private String readLine(EcgComponentFactory clazz) throws IOException {
        String line;
        ChunkedByteBuffer buffer = clazz.read(bufferKey);
        long index = buffer.indexOf((byte) 10);
        if (index == -1L) {
            line = null;
        } else {
            // The line length must fit in an int before it can size the array.
            if (index + 1L > 2147483647L) {
                throw new IOException("RequestLine too large!");
            }

            int total = (int) index + 1;
            byte[] bytes = new byte[total];
            int length = buffer.read(bytes);
            if (length != total) {
                clazz.getLogger().warn(TAG, "bytes not enough!");
            }

            // strip the trailing LF or CRLF
            byte[] bytesRet;
            if (total > 1) {
                if (bytes[total - 2] == 13) {
                    bytesRet = new byte[total - 2];
                } else {
                    bytesRet = new byte[total - 1];
                }

                System.arraycopy(bytes, 0, bytesRet, 0, bytesRet.length);
            } else {
                bytesRet = bytes;
            }

            line = new String(bytesRet, "UTF-8");
        }

        return line;
    }

    /**
     * Creates a child component with its own pooled buffer and a scratch array whose size matches
     * the buffer's chunk size, both stored under the usual keys.
     */
    private EcgComponentFactory copyConnection(EcgComponentFactory ecg) {
        EcgComponentFactory child = ecg.newEcgComponent();

        ChunkedByteBuffer buffer = ecg.getRegistry().getObjPool(ChunkedByteBuffer.class).acquire(ecg);
        byte[] bytes = ecg.getRegistry().getObjArrayPool(byte[].class, buffer.getChunkSize()).acquire(ecg);

        child.write(bufferKey, buffer);
        child.write(tempBytesKey, bytes);

        return child;
    }

    // One side of an upgraded websocket connection: the read side parses frames,
    // the write side runs the websocket handler and releases the child resources.
    private static final class ConnectionPump extends Task {

        /**
         * Must be set on a component before a ConnectionPump is built for it, since the
         * constructor unboxes this value to choose the role.
         */
        private static final DataKey<Boolean> wsReadKey = DataKey.of("$ws_is_read");

        private final EcgComponentFactory connection;
        private final boolean isRead;
        private final SocketConnection2 socket;

        ConnectionPump(EcgComponentFactory connection, SocketConnection2 socket) {
            // Names the task after the role, for example "ServerConnectionInterceptor_Read".
            super(String.format("%s_%s", TAG, connection.read(wsReadKey) ? "Read" : "Write"));
            this.connection = connection;
            this.isRead = connection.read(wsReadKey);
            this.socket = socket;
        }

        /**
         * Any failure is logged with the task name. The shared socket is always closed afterwards,
         * whichever side finishes first.
         */
        @Override
        public void run() {
            EcgComponentFactory clazz = connection;
            try {
                if (isRead) {
                    readFrames(clazz);
                } else {
                    handleRequest(clazz);
                }
            } catch (Throwable e) {
                clazz.getLogger().error(TAG, String.format("[%s]", getName()), e);
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    // ignored
                }
                try {
                    // Only the write side returns its pooled buffer and array and releases its
                    // component; the read side's resources belong to intercept's finally block.
                    if (!isRead) {
                        ChunkedByteBuffer buffer = clazz.remove(bufferKey);
                        if (buffer != null) {
                            clazz.getRegistry().getObjPool(ChunkedByteBuffer.class).release(clazz, buffer);
                        }

                        byte[] bytes = clazz.remove(tempBytesKey);
                        if (bytes != null) {
                            clazz.getRegistry().getObjArrayPool(byte[].class, buffer.getChunkSize()).release(clazz, bytes);
                        }

                        EcgManager.getRegistry().releaseComponent(connection);
                    }
                } catch (Throwable e) {
                    EcgManager.getLogger().error(TAG, "[finally]", e);
                }
            }
        }

        private void handleRequest(EcgComponentFactory clazz) throws IOException {
            HttpRequest request = clazz.read(HttpRequest.REQUEST_KEY);
            if (request == null) {
                throw new IllegalStateException("Losed Request!");
            }

            // The handler is looked up from the request stored in the component and must be a
            // WebsocketHandler.
            WebsocketHandler handler = (WebsocketHandler) clazz.getRegistry().getComponent(HandlerRegistry.class).findHandler(request);
            if (handler == null) {
                throw new IllegalStateException("Can't find websocket handler!");
            }

            handler.handle(clazz, socket);
        }

        /**
         * Reads until the stream returns no bytes, appending each chunk to the buffer. It then
         * pulls every complete frame the converter can produce and passes each to the handler. A
         * partial frame stays buffered until more bytes arrive.
         */
        private void readFrames(EcgComponentFactory clazz) throws IOException {
            InputStream is = socket.getSocket().getInputStream();
            byte[] bytes = clazz.read(tempBytesKey);
            ChunkedByteBuffer buffer = clazz.read(bufferKey);
            Converter<ChunkedByteBuffer, WebsocketFrame> parser = clazz.getRegistry().findConverter(ChunkedByteBuffer.class, WebsocketFrame.class);
            if (parser == null) {
                throw new IllegalStateException("The parser which from EcgByteBuffer to EcgWebsocketPack doesn't found!");
            }

            HttpRequest request = clazz.read(HttpRequest.REQUEST_KEY);
            if (request == null) {
                throw new IllegalStateException("Losed Request!");
            }

            WebsocketHandler handler = (WebsocketHandler) clazz.getRegistry().getComponent(HandlerRegistry.class).findHandler(request);

            int readLength = 0;
            while ((readLength = is.read(bytes)) > 0) {
                buffer.write(bytes, 0, readLength);
                WebsocketFrame frame = null;
                while ((frame = parser.convertForward(clazz, buffer)) != null) {
                    handler.handle(clazz, frame);
                }
            }
        }

    }
}

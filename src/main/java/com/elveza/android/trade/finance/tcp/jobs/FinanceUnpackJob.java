/*
 * Runs as a repeating job that reads one framed package from the finance socket found for a
 * command and its data, decodes it with that connection's payload and attaches it to the
 * connection's token. A successful read sends a heartbeat and returns repeat, while a missing or
 * dead token returns abort.
 */
package com.elveza.android.trade.finance.tcp.jobs;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.trade.finance.tcp.FinanceSocketManager;
import com.elveza.android.trade.finance.tcp.protocol.codec.FinancePackCodec;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;
import com.elveza.android.trade.finance.tcp.server.PendingPack;
import com.elveza.android.util.TradeLog;

import java.io.IOException;

public class FinanceUnpackJob extends Job {
    private static final String KEY_LOG_FINANCE_UNPACK_JOB = "FinanceSocketUnPackJob";

    private final FinanceCommand nature;
    private final Object data;

    /**
     * Nature and data are kept only to look the token up on each run, so every repetition uses
     * whatever token the manager holds at that moment.
     */
    FinanceUnpackJob(FinanceCommand nature, Object data) {
        super("FinanceSocketUnPackJob");
        setTag("FinanceSocketUnPackJob");
        this.nature = nature;
        this.data = data;
    }

    @Override
    protected State execute() {
        FinanceSocketToken token = null;
        try {
            // Set inside the try so that a throwing lookup leaves token null and the catch has
            // nothing to close.
            token = FinanceSocketManager.getInstance().getToken(nature, this.data);
            if (token == null || !token.isAlive()) {
                String msg = "token is not valid: " + token;
                TradeLog.logWarn(KEY_LOG_FINANCE_UNPACK_JOB, msg);
                return State.abort(msg);
            }

            // token is valid, start to receive data
            // 读取响应
            PendingPack pendingPack = readPendingPack(token);
            TradeLog.logWarn(KEY_LOG_FINANCE_UNPACK_JOB, "package received! " + token + ", pendingPack: " + pendingPack);

            // A pack the token refuses becomes an IOException, so the catch closes the token just
            // as it does for a stream failure.
            if (!token.attachPack(pendingPack)) {
                TradeLog.logVerbose(KEY_LOG_FINANCE_UNPACK_JOB, "package received but is an orphon! " + token + ", pendingPack: " + pendingPack);
                throw new IOException("orphon trade package found!");
            }

            FinanceSocketManager.FinanceHeartbeat.sendHeartbeat();
            return State.repeat();
        } catch (Exception ex) {
            TradeLog.logErrorWithCause(KEY_LOG_FINANCE_UNPACK_JOB, "unpack error", ex);
            // Only I/O and parse failures close the socket token; any other exception keeps it for
            // the next run.
            if ((ex instanceof IOException || ex instanceof ParseException) && token != null) {
                token.close();
                TradeLog.logError(KEY_LOG_FINANCE_UNPACK_JOB, "invalidate current socket token! " + token);
            }
            return State.repeat("unpack error").withError(ex);
        }
    }

    private PendingPack readPendingPack(FinanceSocketToken token) throws Exception {
        // The payload goes into the packet before decoding so the codec can read it under
        // cryptoDataKey; the PendingPack keeps both raw and decoded bytes.
        byte[] rawPack = FinancePackCodec.readPackage(token.getSocket().getInputStream());
        SocketPacket socketPacket = new SocketPacket();
        socketPacket.set(FinancePackCodec.cryptoDataKey, token.getPayload());
        byte[] realPack = FinancePackCodec.INSTANCE.decode(socketPacket, rawPack);
        return new PendingPack(socketPacket, realPack, rawPack);
    }
}

/*
 * Serializes jobs through one static ticket: execute blocks until the ticket is free and then
 * takes it, and releaseTicket frees it and wakes one waiting thread.
 */
package com.elveza.android.trade.finance.tcp.jobs;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.util.TradeLog;

/**
 *
 * 功能：交易后台异步调用的Job - SynchronizerJob
 *
 */
final class FinanceSynchronizerJob extends Job {

    private FinanceCommand protocolContext;
    /**
     * Shared by all instances: 1 means the ticket is free and 0 means it is taken.
     */
    private static byte ticket = 1;
    private static final Object LOCK = new Object();

    FinanceSynchronizerJob(FinanceCommand protocolContext) {
        super("FinanceSocketSynchronizerJob");
        setTag("FinanceSocketSynchronizerJob");
        this.protocolContext = protocolContext;
    }

    @Override
    protected State execute() {
        try {
            acquireTicket();
            return State.success();
        } catch (Exception e) {
            TradeLog.logErrorWithCause("FinanceSocketSynchronizerJob", "error in useTicketOrWait()?", e);
            return State.fail().withCause(e);
        }
    }

    private void acquireTicket() {
        try {
            synchronized (LOCK) {
                // The loop re-checks the ticket after every wake-up. An interruption becomes a
                // RuntimeException, which execute turns into a failed state.
                while (ticket == 0)
                    LOCK.wait();
                ticket = 0;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("useTicketOrWait interrupted!", e);
        }
    }

    public void releaseTicket() {
        synchronized (LOCK) {
            ticket = 1;
            // Waking one waiter is enough, because only one waiter can take the ticket.
            LOCK.notify();
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    @Override
    protected void reset() {
        super.reset();
    }
}

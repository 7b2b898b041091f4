/*
 * Job that claims one ticket shared by every instance, blocking while the ticket is taken.
 * releaseTicket gives it back. Because the ticket and its lock are static, only one run can hold
 * the ticket at a time until it is released.
 */
package com.elveza.android.trade.socket.job;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.util.TradeLog;

final class TradeSynchronizerJob extends Job {

	/**
	 * creator
	 */
	TradeSynchronizerJob(TradeNature nature) {
        super("TradeSocketSynchronizerJob");
		setName("TradeSocketSynchronizerJob["+nature.serverType()+"]");
        this.nature = nature;
	}
	
	private TradeNature nature;

	@Override
	protected State execute() {
		try {
            waitForTicket();
			return State.success();
		} catch (Exception e) {
			TradeLog.logErrorWithCause("TradeSocketSynchronizerJob", "error in useTicketOrWait()?", e);
			return State.failure().withCause(e);
		}
	}

	private static final Object LOCK = new Object();
	/**
	 * 1 means the ticket is free and 0 means it is taken; it starts free.
	 */
	private static byte ticket = 1;

    /**
     * Blocks until the shared ticket is free, then takes it.
     */
    private void waitForTicket() {
        try {
            synchronized (LOCK) {
                // The loop rechecks after each wake-up, because wait can return spuriously or
                // another thread may have taken the ticket first.
                while (ticket == 0) {
                    LOCK.wait();
                }
                ticket = 0;
            }
        } catch (InterruptedException e) {
            // The interrupt is wrapped here and reaches execute's catch, which returns failure.
            throw new RuntimeException("useTicketOrWait interrupted!", e);
        }
    }

    public void releaseTicket() {
        synchronized (LOCK) {
            ticket = 1;
            // Waking a single waiter is enough, since only one can take the freed ticket.
            LOCK.notify();
        }
    }

	@Override
	protected void onFinish() {
		super.onFinish();
	}

	@Override
	protected void onCancel() {
		super.onCancel();
	}
}

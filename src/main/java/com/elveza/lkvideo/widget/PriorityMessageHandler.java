/*
 * Queues hint events on an Android Handler and delivers them to a PlayerCallback on the handler's
 * thread, filtered by a priority level. Each message carries its event id in what, an optional
 * payload in obj and arg1, and its priority in arg2. A delivered message raises the stored
 * priority to its own, so later messages below that level are ignored until an event that resets
 * the level to 10 gets through. scheduleMessageDelayed keeps one delayed event pending, tracked in
 * currentWhat, while the postMessage overloads that take an argument send immediately.
 */
package com.elveza.lkvideo.widget;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.util.log.Logger2;
import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.api.MessageSender;
import com.elveza.lkvideo.api.PlayerCallback;

public class PriorityMessageHandler extends Handler implements MessageSender {
    private PlayerCallback callback;
    /**
     * Current threshold, starting at 10; messages whose arg2 is below it are not dispatched.
     */
    private int priority;
    /**
     * what of the single pending delayed message, or -1 when none is pending.
     */
    private int currentWhat = -1;

    public PriorityMessageHandler(PlayerCallback cb) {
        this.callback = cb;
        this.priority = 10;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cleared before filtering, so once any message arrives scheduleMessageDelayed accepts the
        // same id again.
        this.currentWhat = -1;
        if (this.callback != null && msg != null) {
            Logger2.log("lxs1028", " handleMessage msg.what mCurMsgPriority = " + msg.what + " , " + this.priority + " , priority = " + msg.arg2 + " , object = " + msg.obj + " , arg1 = " + msg.arg1);
            // Messages with a lower priority than the current one are dropped
            if (this.priority <= msg.arg2) {
                // A message at or above the threshold becomes the new threshold. Example: with
                // priority 10, a message with arg2 20 is dispatched and raises it to 20, and a
                // later message with arg2 15 is dropped.
                if (this.priority != msg.arg2) {
                    this.priority = msg.arg2;
                }

                // Each case casts msg.obj to a fixed boxed type (Float, Integer, String or
                // Boolean), so a sender must pass a matching payload or a ClassCastException is
                // thrown here.
                switch (msg.what) {
                    case 200:
                    case 207:
                        // arg1 of 0 is reported as false and also drops the threshold back to 10.
                        if (msg.arg1 == 0) {
                            this.priority = 10;
                        }
                        this.callback.onWeakLight((Float) msg.obj, msg.arg1 != 0);
                        break;
                    case 300:
                        this.callback.onBlur((Float) msg.obj);
                        break;
                    // Tips, no faces, too-close-end and a false volume tip all reset the threshold
                    // to 10, letting lower-priority messages through again.
                    case 99:
                        this.priority = 10;
                        this.callback.onTips((String) msg.obj);
                        break;
                    case 100:
                        this.priority = 10;
                        this.callback.onNoFaces();
                        break;
                    case 101:
                        this.callback.onMoreFaces((Integer) msg.obj);
                        break;
                    case 102:
                        this.callback.onTooClose((Float) msg.obj);
                        break;
                    case 103:
                        this.callback.onTooFar((Float) msg.obj);
                        break;
                    case 104:
                        this.priority = 10;
                        this.callback.onTooCloseEnd((Float) msg.obj);
                        break;
                    case 105:
                        this.callback.onSmallFace((Float) msg.obj);
                        break;
                    case 106:
                        this.callback.onLargeFace((Float) msg.obj);
                        break;
                    case 107:
                        this.callback.onIncomplete();
                        break;
                    case 400:
                        if (!((Boolean) msg.obj).booleanValue()) {
                            this.priority = 10;
                        }

                        this.callback.onVolumeTip(((Boolean) msg.obj).booleanValue());
                        break;
                    case 401:
                        this.callback.onLowVolume();
                }

            }
        }
    }

    @Override
    public void postMessage(int msgId, Object obj, int priotiy) {
        // Delivers after the configured interval through the single-slot delayed path, so it
        // replaces a different pending event and is ignored if the same id is already pending.
        this.postMessageDelayed(msgId, obj, VideoConfig.getInstance().getIntervalMs(), priotiy);
    }

    public void scheduleMessageDelayed(int msgId, Object obj, int arg1, int priotiy, long time) {
        // A second request for the id already pending is dropped, keeping the first payload and
        // delay; a different id cancels the pending one first. Example: with 102 pending,
        // scheduling 103 removes 102 and queues 103, and scheduling 103 again before delivery does
        // nothing.
        if (this.currentWhat != msgId) {
            // removeMessages also cancels any immediately sent messages with that what that are
            // still queued.
            this.removeMessages(this.currentWhat);
            this.currentWhat = msgId;
            Message msg = Message.obtain();
            msg.what = msgId;
            if (obj != null) {
                msg.obj = obj;
            }

            // -1 means no argument, leaving arg1 at the 0 a freshly obtained Message has.
            if (arg1 != -1) {
                msg.arg1 = arg1;
            }

            msg.arg2 = priotiy;
            this.sendMessageDelayed(msg, time);
        }
    }

    @Override
    public void postMessageDelayed(int msgId, Object obj, long time, int priotiy) {
        this.scheduleMessageDelayed(msgId, obj, -1, priotiy, time);
    }

    @Override
    public void postMessageWithArg(int msgId, Object obj, int arg1) {
        // Sends at once with the base priority 10, without removing older messages of the same id.
        this.postMessage(msgId, obj, arg1, 10);
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(int priority) {
        if (priority != this.priority) {
            this.priority = priority;
        }
    }

    @Override
    public void postMessage(int msgId, Object obj, int arg, int priotiy) {
        this.postMessage(msgId, obj, arg, priotiy, false);

    }

    @Override
    public void postMessage(int msgId, Object obj, int arg, int priotiy, boolean removeOld) {
        // With removeOld, queued messages of the same what are dropped first, so only this newest
        // one is delivered. These immediate sends never touch currentWhat.
        if (removeOld) {
            this.removeMessages(msgId);
        }

        Message msg = Message.obtain();
        msg.what = msgId;
        if (obj != null) {
            msg.obj = obj;
        }

        if (arg != -1) {
            msg.arg1 = arg;
        }

        msg.arg2 = priotiy;
        this.sendMessage(msg);
    }

    @Override
    public void clear() {
        // Reset along with the queue so the next scheduleMessageDelayed call is not mistaken for a
        // duplicate; the null token removes every callback and message.
        this.currentWhat = -1;
        this.removeCallbacksAndMessages(null);
    }

    @Override
    public Handler asHandler() {
        return this;
    }
}

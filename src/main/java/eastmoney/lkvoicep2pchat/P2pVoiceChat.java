/*
 * Wraps a peer-to-peer voice room and, in live voice-call mode, also pushes the call's audio to an
 * RTMP stream. In live voice-call mode joinRoom first opens the media context, and the room is
 * entered only when that context reports message 8 through the main-looper handler; otherwise the
 * room is entered at once. Native room-status callbacks are turned into handler messages so
 * Callback2 events reach the app on the handler's looper. While recording, remote PCM is queued in
 * a ring buffer and mixed into each local microphone frame before that frame is written to the
 * stream.
 */
package eastmoney.lkvoicep2pchat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syvevel.AVMediaLiveContext;
import com.syvevel.AVMediaLiveMessageHandler;

import eastmoney.p2pchat.IRoomObject;
import eastmoney.p2pchat.p2pChat;

import java.nio.ByteBuffer;

public class P2pVoiceChat implements AVMediaLiveMessageHandler, IRoomObject {
    // event info.
    private final int EVENT_ROOM_CREATED   = 310;
    /**
     * These codes are passed unchanged to Callback2.onEvent, so the app sees these numeric values.
     */
    private final int EVENT_ROOM_CLOSED    = 312;

    // message info.
    private final int MSG_CREATE_FAILED = 311;
    private final int MSG_SOUND_RECODERO = 314;

    // special event.
	private final int EVENT_PCM_INFO = 313;

    /**
     * Set to null by leaveRoom, after which room entry and local PCM mixing are skipped.
     */
    private p2pChat                 chat         = null;
    private boolean                 voiceCall    = false;
    private String                  roomName;
    private P2pVoiceChat.Callback2  callback     = null;
    private P2pVoiceChat.EventHandler handler    = null;
    /**
     * Set once a creation failure has been delivered, so a later room-closed event is not reported
     * to the callback.
     */
    private boolean                 hasError     = false;
    private boolean                 live         = false;

    /** 推音频流录屏的对象 */
    private AVMediaLiveContext mediaContext = null;
    /** 本标志位是否执行录音？ */
    private volatile boolean recording = false;
    /** 开一个 20480 的缓冲区。 */
    private RingBuffer pcmBuffer = new RingBuffer(20480);

    /** 发送端音频混音结果缓冲区。 */
    private byte[] mixBuffer = new byte[10240];
    /** 远程音频流作为缓冲的音频流。 */
    private byte[] remoteBuffer = new byte[10240];
    /** MIC 收集来的音频流 */
    private byte[] micBuffer = new byte[10240];

    /** 发送PTS相对位置。 */
    private long pts = 0;

    /**
     * Shared by all instances; it must be set through setRecorderServer before a live voice-call
     * join, or joinRoom returns false.
     */
    private static String recorderServer = "";

    public interface Callback2 {
        public void onEvent(int event);
        public void onMessage(String msg);
    }

    public P2pVoiceChat(Context context) {
        if (context != null) {
            handler = new P2pVoiceChat.EventHandler(context.getMainLooper());
        } else {
            handler = new P2pVoiceChat.EventHandler(Looper.getMainLooper());
        }

        chat = new p2pChat(context, this);
        hasError = false;
    }

    /**
     * @param serverName 房间名，录音模式下也用作推流地址的流名
     * @param isLive     是否是直播模式
     * @param vCall      语音通话标志，传给 enterRoom
     **/
    public boolean joinRoom(String serverName, boolean vCall, boolean isLive) {
        roomName = serverName;
        voiceCall = vCall;
        live = isLive;

        if (live && voiceCall) {
            if ("".equals(recorderServer)) {
                Log.e("LKVoiceP2pChat", "recorder server error!\n");
                return false;
            }

            String server = "rtmp://" + recorderServer + "/live/" + serverName;
            if(false == startRecording(server)) {
                return false;
            }

            return true;
        } else {
            if (chat != null) {
                // The room is entered here with no stream; in live voice-call mode the same two
                // calls happen later from the handler.
                chat.setVoiceCall(true);
                chat.enterRoom(serverName, vCall);
            }
            return true;
        }
    }

    /**
     * 设置回调函数，用于通知，房间断开事件，房间连接上事件，房间创建失败事件，或其他事件。
     * @param cb  返回的回调信息
     **/
    public void setCallback(P2pVoiceChat.Callback2 cb) {
        callback = cb;
    }

    /**
     * Dropping chat also stops local PCM mixing, since sendLocalPcmData requires chat to be
     * non-null.
     */
    public void leaveRoom() {
        if(chat != null) {
            chat.leaveRoom();
            chat = null;
        }
        if (live) {
            stopRecording();
        }
    }


    public static void setRoomServer(String roomServer) {
        p2pChat.setRoomServer(roomServer);
        Log.w("LKVoiceP2pChat", "set room server is " + roomServer);
    }

    public static void setRecorderServer(String server) {
        recorderServer = server;
        Log.w("LKVoiceP2pChat", "set recorder server is " + server);
    }

    private class EventHandler extends Handler {
        public EventHandler(Looper myLooper) {
            super(myLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper given to the constructor, which is the context's main looper or
            // the process main looper.
            switch(msg.what) {
                case EVENT_ROOM_CREATED:
                    if (callback != null) {
                        callback.onEvent(EVENT_ROOM_CREATED);
                    }
                    break;
                case EVENT_ROOM_CLOSED:
                    if (!hasError && callback != null) {
                        callback.onEvent(EVENT_ROOM_CLOSED);
                    }
                    break;
                case MSG_CREATE_FAILED:
                    if (callback != null) {
                        callback.onEvent(MSG_CREATE_FAILED);
                        // hasError is set only when a callback exists.
                        hasError = true;
                    }
                    break;
                case MSG_SOUND_RECODERO:
                    // Enters the room only after the stream is up, using the name and voice flag
                    // saved by joinRoom; if leaveRoom has already run, chat is null and nothing
                    // happens.
                    if (live && chat != null) {
                        chat.setVoiceCall(true);
                        chat.enterRoom(roomName, voiceCall);
                    }
                default:
                    break;
            }
        }
    }


	@Override
	public void sendOutputImageBuffer(byte[] data, int len, int v, int cnt,
			int type) {
	}


	@Override
	public void sendOutputImageBuffer(ByteBuffer buffer, ByteBuffer buffer2,
			ByteBuffer buffer3, int v, int c, int type) {
	}


	@Override
	public void sendOutPcmData(ByteBuffer pcm, int length) {
        // Copies length bytes of remote audio through remoteBuffer into the ring buffer, so length
        // must not exceed 10240; bytes beyond the ring buffer's free space are not stored.
        if (recording && remoteBuffer!=null) {
            pcm.get(remoteBuffer, 0, length);

            pcmBuffer.write(remoteBuffer, 0, length);
		}
	}


	@Override
	public void sendLocalPcmData(ByteBuffer pcm) {
        if (chat != null && recording) {
            if (mediaContext != null && pcmBuffer != null) {
				int length_get;

				// Takes up to one microphone frame's worth of buffered remote audio into
				// mixBuffer; length_get may be smaller than the frame, or zero.
				length_get = pcmBuffer.read(mixBuffer, 0, pcm.capacity());

				pcm.get(micBuffer, 0, pcm.capacity());
				// clear() resets the position so the caller can refill the same buffer.
				pcm.clear();
				// 如果有缓冲的数据，就进行混音操作。
				if (length_get > 0) {
					// 本地与远程音频混音，结果放在 mixBuffer。
					mediaContext._avmix16bitPCM(micBuffer, mixBuffer, mixBuffer, length_get);
				}
				// Bytes past length_get had no remote audio to mix, so plain microphone data fills
				// the rest of the frame; with length_get 0 the whole frame is microphone audio.
				System.arraycopy(micBuffer, length_get, mixBuffer, length_get, pcm.capacity() - length_get);

				// 写入音频帧。
				mediaContext.writeAudioFrame(mixBuffer, pcm.capacity(), false, pts);

				// 调整PTS位置。
				pts += (1000 * pcm.capacity() / 48000 / 2);
            }
        }
	}


	@Override
	public void internalPcmParam(int sampleRate, int channels, int bitDepth) {
		// Called directly on the caller's thread rather than through the handler; the sample rate,
		// channel and bit-depth values are not passed on.
		if (callback != null) {
            callback.onEvent(EVENT_PCM_INFO);
        }
	}


	@Override
	public void roomConnected() {
	}


	@Override
	public void onMessageCallback(int msgId, int param, String szMessage) {
		// Case 16 calls onMessage directly on the calling thread, unlike cases 1 and 8, which go
		// through the handler.
		switch (msgId) {
		case 1:
            // 通知回调失败事件
		    if (callback != null) {
		        handler.sendEmptyMessage(MSG_CREATE_FAILED);
            }
			break;
		case 8:
            // 推流建立后进入房间
		    if (callback != null) {
		        handler.sendEmptyMessage(MSG_SOUND_RECODERO);
            }
			break;
		case 16:
			if (callback != null) {
				callback.onMessage(szMessage);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void roomCreated(int status) {
        // Status 1 is reported as created; status 2 counts as created only when not in voice-call
        // mode; any other status is reported as a failure.
        if (status == 1) {
            if (callback != null) {
                handler.sendEmptyMessage(EVENT_ROOM_CREATED);
            }
        } else if (status == 2) {
            // tell java. success. for enter.
            if(!voiceCall) {
                if (callback != null) {
                    handler.sendEmptyMessage(EVENT_ROOM_CREATED);
                }
            } else {
                // tell java. failed, cancle.
                if (callback != null) {
                    handler.sendEmptyMessage(MSG_CREATE_FAILED);
                }
            }
        } else {
            // tell java. failed, cancle.
            if (callback != null) {
                handler.sendEmptyMessage(MSG_CREATE_FAILED);
            }
        }
	}


	@Override
	public void createOrEnterRoomFailed() {
		if(callback != null) {
            handler.sendEmptyMessage(MSG_CREATE_FAILED);
        }
	}


	@Override
	public void roomClosed() {
		// Leaves first, so chat is cleared and recording is stopped before the closed event is
		// posted.
		leaveRoom();
		if (callback != null) {
            handler.sendEmptyMessage(EVENT_ROOM_CLOSED);
        }
	}

    private boolean startRecording(String s) {
        // A second call while recording keeps the existing media context and still reports
        // success.
        if (recording) {
            Log.e("LKVoiceP2pChat", "already start record sound.");
            return true;
        } else {
			mediaContext = new AVMediaLiveContext(s, this);
			//音频单独录制码率。
			mediaContext.setAudioParams(1, 48000, 16, 128000, true);
			mediaContext.InitMediaContext(3, 1, 0);
		}
        recording = true;
        return true;
    }

    private void stopRecording() {
        if (recording) {
            if(mediaContext  != null) {
                mediaContext.close();
                mediaContext = null;
            }
        }
        // Once this is cleared, sendOutPcmData and sendLocalPcmData stop handling audio.
        recording = false;
    }
}

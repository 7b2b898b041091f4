/*
 * Runs one peer-to-peer audio and video call over WebRTC and passes media between the WebRTC stack
 * and a caller-supplied IRoomObject. A caller sets the server with setRoomServer, may set encode
 * parameters and voice-only mode, and then calls enterRoom, which builds the peer connection
 * factory and connects to the room. Signaling and peer connection callbacks are mostly handed to
 * new threads, and mSync guards the shared appRtcClient. Encoded H.264 from the caller enters
 * through putEncodedData into an ExternalVideoCapture, while decoded remote frames and remote and
 * local PCM go back out through outObject. leaveRoom, channel close, ICE loss and error reports
 * all end in disconnect, whose teardown runs at most once per instance.
 */
package eastmoney.p2pchat;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dropcam.android.media.H264Decoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.appspot.apprtc.AppRTCAudioManager;
import org.appspot.apprtc.AppRTCClient;
import org.appspot.apprtc.PeerConnectionClient;
import org.appspot.apprtc.WebSocketRTCClient;
import org.appspot.apprtc.a.b_2;
import org.webrtc.Camera1Session;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

/**
 * Acts as the listener for video output, peer connection events, room signaling, decoder H.264
 * output, local PCM capture and remote PCM playback, so every callback below is routed through
 * this one object.
 */
public class p2pChat
        implements IVideoOutputCallback,
        PeerConnectionClient.PeerConnectionEvents,
        AppRTCClient.SignalingEvents,
        MediaCodecVideoDecoder.IOutH264Buffer,
        WebRtcAudioRecord.IWebrtcAudioPcmCallback,
        WebRtcAudioTrack.IOutPcmBuffer
{
    /**
     * Returned unchanged by getVersion.
     */
    public static  final  String version="p2pchat-0.2.31";
    /**
     * Created in createVideoCapturer only when video is enabled for the call; putEncodedData and
     * sendYUVBuffer push the caller's frames into it.
     */
    private ExternalVideoCapture mVideoCapture;
    /**
     * Milliseconds between stats reports, passed to enableStatsEvents once ICE connects.
     */
    private static final int STAT_CALLBACK_PERIOD = 1000;
    public final static String  TAG="p2pChat";

    private Context mContext=null;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;

    private long callStartedTimeMs = 0;//这个值没有别的用处，只是在用来在调试时，打log记录call 开始时
    /**
     * Taken from PeerConnectionClient.getInstance in InitRoomParameters and set to null by
     * disconnect; the remote SDP and ICE handlers check for null before using it.
     */
    private PeerConnectionClient peerConnectionClient = null;
    private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    private AppRTCClient appRtcClient=null;
    private SurfaceViewRenderer localRender=null;
    private SurfaceViewRenderer remoteRenderScreen=null;
    private VideoFileRenderer videoFileRenderer=null;
    private VideoTextureRenderer videoTextureRenderer = null;
    private boolean iceConnected = false;
    /**
     * Set by the first reportError worker; after that callConnected returns early and later
     * reportError calls do nothing.
     */
    private boolean  isError;

    private boolean  activityRunning;
    private AppRTCClient.SignalingParameters signalingParameters;
    /**
     * Handed to createPeerConnection with the single VideoTextureRenderer added in
     * onConnectedToRoomInternal; cleared by disconnect.
     */
    private  final List<VideoRenderer.Callbacks>  remoteRenderers = new ArrayList<VideoRenderer.Callbacks>();
    private EglBase rootEglBase = null;
    private WebRtcAudioRecord webrtcAudioObject = null;
    private AppRTCAudioManager audioManager = null;

    private IRoomObject outObject=null;
    private WebRtcAudioRecord webrtcAudioRecord = null;
    /**
     * sps, pps and currentKeyFrame hold copies of the latest parameter sets and key frame from
     * putEncodedData, so they can be replayed when the call connects and in front of each key
     * frame.
     */
    private byte[]  sps = null;
    private byte[]  pps = null;
    private byte[] configBuffer  = null;
    private byte[]  currentKeyFrame = null;
    /**
     * Size of the last encoded frame given to putEncodedData, passed along with every frame fed
     * out.
     */
    private int  videoWidth=0;
    private  int  videoHeight=0;

    /**
     * Size of the decoded remote video, set by InitH264wh and updated whenever an output image
     * arrives at a different size.
     */
    private  int  rvideoWidth=0;
    private  int  rvideoHeight=0;

    /**
     * Set the first time SPS and PPS are fed to the capturer after connecting and never cleared,
     * so that one-time send happens once per instance.
     */
    private  boolean bSendSps = false;
    private  boolean  bSendPps=false;
    private Camera1Session dataSession = null;

    /**
     * Static, so one server address is shared by every instance; InitRoomParameters refuses to
     * start while it is null.
     */
    private static String strServerIP=null;

    /**
     * True from callConnected until disconnect; putEncodedData, sendYUVBuffer and voiceSwitch do
     * nothing while it is false.
     */
    private boolean  bRoomConnected=false;
    private  H264Decoder h264Decoder=null;
    /**
     * Timestamp passed to the decoder, advanced by 4000 for each H.264 packet.
     */
    private  long lVideoPts=0;

    /**
     * Whether this side is the room creator; it decides the delayed room creation in
     * onIceCandidate, the branches in onQueryFinished, and whether remote PCM is forwarded.
     */
    private  boolean  bP2pMaster=false;
    /**
     * Makes the delayed room creation in onIceCandidate be scheduled at most once per instance.
     */
    private boolean bSetRoomCreated = false;
    /**
     * Checked and set under mSync so disconnect tears down only once; it is never cleared.
     */
    private boolean  bCallDisconnected=false;
    private boolean  bCallForVoice = false;
    private Object   mSync = new Object();//thread sync of appRtcClient object
    /**
     * mVideoCodecHwAcceleration through mFps are the defaults (hardware codec on, 368 by 640, 15
     * fps) that InitRoomParameters uses unless setWebrtcEncodeParam changes them first.
     */
    private boolean mVideoCodecHwAcceleration = true;
    private int mVideoWidth = 368;
    private int mVideoHeight = 640;
    private int mFps = 15;
    /**
     * Advanced by 100 on every putEncodedData call, including SPS and PPS calls that return early;
     * after three calls it is 300.
     */
    private long pts = 0;
    /**
     * Scratch buffer allocated once, at 1024*1024 = 1,048,576 bytes, on the first sendOutH264Data
     * call and reused for every later packet.
     */
    private byte[] mImagePixels = null;

    /**
     * Registers this object with WebRtcAudioTrack and MediaCodecVideoDecoder so their remote PCM
     * and H.264 output reach sendOutPcmData and sendOutH264Data, and starts with no room created
     * and no disconnect done.
     */
    public p2pChat(Context context,IRoomObject object)
    {
        mContext = context;
        outObject = object;
        WebRtcAudioTrack.setPcmOutObject(this);
        MediaCodecVideoDecoder.setH264OutObject(this);

        bSetRoomCreated = false;
        iceConnected = false;
        bCallDisconnected=false;
    }

    /**
     * Stores the address for InitRoomParameters and also passes it to b_2.a; must be called before
     * enterRoom, or setup logs an error and returns without connecting.
     */
    public static void setRoomServer(String strServer)//设置服务器IP的地址
    {
        strServerIP= strServer;
        b_2.a(strServerIP);
    }

    /**
     * Takes effect only when called before enterRoom, because InitRoomParameters copies these
     * fields into the peer connection parameters at that point.
     */
    public void setWebrtcEncodeParam(boolean videocodec, int videoWidth, int videoHeight, int fps)
    {
        mVideoHeight = videoHeight;
        mVideoWidth = videoWidth;
        mVideoCodecHwAcceleration = videocodec;
        mFps = fps;
    }

    /**
     * Read when the room is entered: a voice-only call turns video off in the parameters and makes
     * startCall pick the earpiece.
     */
    public void setVoiceCall(boolean bVoice)//只是语音通话，没有视频，设置语音通话为ture
    {
        bCallForVoice =bVoice;
    }

    /**
     * Runs call setup on the caller's thread up to connectToRoom; the outcome arrives later
     * through onConnectedToRoom, onQueryFinished or onChannelError.
     */
    public void enterRoom(String strRoomId,boolean master)
    {
        boolean bCreate = !bCallForVoice;
        InitRoomParameters(strRoomId,master);
    }

    /**
     * A second call is a no-op, because disconnect returns once bCallDisconnected is set.
     */
    public  void leaveRoom()
    {
        disconnect();
    }

    /**
     * Hands caller PCM to the WebRtcAudioRecord singleton, fetching it on first use; if
     * getInstance returns null the buffer is dropped and the next call tries again.
     */
    public void putPcmData(byte[] bppData) {

        if(webrtcAudioRecord  != null)
        {
            webrtcAudioRecord.setPcmData(bppData);
        }
        else
        {
            webrtcAudioRecord = WebRtcAudioRecord.getInstance();
            if(webrtcAudioRecord!=null)
                webrtcAudioRecord.setPcmData(bppData);
        }
    }

    /**
     * Steps run in order: record the master flag, check the server, create the EGL base, validate
     * URL and room id, build the parameters, then create the signaling client and factory and call
     * startCall; any failed check returns with only a log line.
     */
    private void InitRoomParameters(String strRoomNo,boolean  p2pMaster)
    {
        bP2pMaster = p2pMaster;//设置是否作为创建者
        if(strServerIP == null)
        {
            Log.e(TAG,"Didn't set the room server ip");
            return;
        }

        // Its context is shared by the texture renderer and the peer connection in
        // onConnectedToRoomInternal, and disconnect releases it.
        rootEglBase = EglBase.create();

        final  String roomUrl=strServerIP;//设置房间的URL
        Log.i(TAG,"InitRoomParameters,"+"the httpserver is "+roomUrl);

        Uri	 roomUri = Uri.parse(roomUrl);
        if(roomUri==null){
            Log.e(TAG,"Didn't get any URL in intent!");
            return;
        }

        final  String roomId=strRoomNo;
        // A null or empty room id stops setup before any signaling client exists, so no room
        // callbacks follow.
        if((roomId ==null)||(roomId.length()==0))
        {
            Log.e(TAG,"Incorrect room ID in intent!");
            return;
        }

        boolean  loopback =false;
        final String recordSchem="";
        PeerConnectionClient.DataChannelParameters captureOptions=new PeerConnectionClient.DataChannelParameters(true, -1, -1,  recordSchem,false, -1);
        int videoFps = mFps;
        boolean videoCodecHw = mVideoCodecHwAcceleration;
        boolean videoCallEncable = !bCallForVoice;
        // Video is turned off for voice-only calls; size, fps and the hardware-codec flag come
        // from setWebrtcEncodeParam.
        peerConnectionParameters =new PeerConnectionClient.PeerConnectionParameters(
                videoCallEncable, loopback,
                false, mVideoWidth, mVideoHeight,  videoFps, 600, "VP8", videoCodecHw, true, 32, "OPUS", false, false, false, true, true,
                true, false, false, captureOptions);
        // The client gets this object as its SignalingEvents listener, so room events come back to
        // the overrides below.
        appRtcClient = new WebSocketRTCClient(this);

        // The URL, room id, loopback flag and master flag travel together to connectToRoom and to
        // appRtcClient.a in onQueryFinished.
        roomConnectionParameters=new AppRTCClient.RoomConnectionParameters(roomUri.toString(), roomId, loopback,bP2pMaster);
        peerConnectionClient =PeerConnectionClient.getInstance();
        // The factory has to exist before onConnectedToRoomInternal calls createPeerConnection;
        // this object receives the PeerConnectionEvents.
        peerConnectionClient.createPeerConnectionFactory(mContext, peerConnectionParameters, p2pChat.this);
        startCall();
    }

    /**
     * Connects under mSync so a concurrent disconnect cannot null appRtcClient during the call,
     * then starts the audio manager outside the lock.
     */
    private void startCall()
    {
        synchronized(mSync)
        {
            if(appRtcClient==null)
            {
                Log.e(TAG,"AppRTC client is not allocated for a call.");
                return;
            }
            callStartedTimeMs=System.currentTimeMillis();
            appRtcClient.connectToRoom(roomConnectionParameters);
        }
        audioManager = AppRTCAudioManager.create(mContext);

        if(bCallForVoice){
            audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);//设置声音从听筒出来
        }

        // Device changes reported by the manager are only logged.
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents()
        {
                    @Override
                    public void onAudioDeviceChanged(
                            AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices)
                    {
                        onAudioManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
                    }
                });
    }

    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Log.w(TAG, "onAudioManagerDevicesChanged " + availableDevices + ", "
                + "selected: " + device);
    }

    /**
     * Runs on the worker started by onIceConnected. It enables stats, notifies outObject, pushes
     * any cached SPS, PPS and key frame into Camera1Session, and only then sets bRoomConnected,
     * which opens the video input paths. A closed peer connection or a recorded error returns
     * before the flag is set.
     */
    private void callConnected()
    {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        Log.i(TAG, "Call connected: delay=" + delta + "ms");
        if ( (peerConnectionClient == null) || (isError) )
        {
            Log.w(TAG, "Call is connected in closed or error state");
            return;
        }

        //以下代码是获取与服务器连接状态信息
        peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
        if(outObject!=null)
        {
            outObject.roomConnected();
        }
        if(dataSession == null)
        {
            dataSession = Camera1Session.getInstance();
        }

        // Parameter sets go before the key frame because an H.264 decoder needs SPS and PPS to
        // decode it.
        if(dataSession!=null)
        {
            if(sps!=null)
                dataSession.InsertEncodedFrame(sps,videoWidth,videoHeight);

            if(pps!=null)
                dataSession.InsertEncodedFrame(pps,videoWidth,videoHeight);

            if(currentKeyFrame!=null)
                dataSession.InsertEncodedFrame(currentKeyFrame,videoWidth,videoHeight);

            Logging.d(TAG,"Has send sps and pps I Frame data++++++++++++++++++++++++.");
        }
        bRoomConnected=true;
    }

    /**
     * Teardown order: unhook the decoder output, leave the room and notify outObject, close the
     * peer connection, release the decoder and renderers, release the EGL base, stop audio, and
     * finally clear bRoomConnected.
     */
    private void disconnect()
    {
        // Check and set under one lock, so when ICE loss, channel close and an error worker race,
        // only the first caller tears down.
        synchronized(mSync)
        {
            if(bCallDisconnected==true)
                return;
            bCallDisconnected=true;
        }
        activityRunning  = false;
        if(h264Decoder!=null)
        {
            H264Decoder.setYuvOutObject(null);
        }

        // appRtcClient is cleared under the same lock the signaling send paths hold, so they see
        // either a live client or null.
        synchronized(mSync)
        {
            if (appRtcClient != null)
            {
                appRtcClient.disconnectFromRoom();
                appRtcClient = null;
                outObject.roomClosed();
                Log.e(TAG,"to release WebSocketRTCClient object ,and free appRtcClient");
            }
        }

        if (peerConnectionClient != null)
        {
            peerConnectionClient.close();
            peerConnectionClient=null;
        }

        if(h264Decoder!=null)
        {
            h264Decoder.release();
            h264Decoder=null;
        }
        if(remoteRenderers!=null)
        {
            remoteRenderers.clear();
        }
        if(videoTextureRenderer!=null)
        {
            videoTextureRenderer.setRgbaOutObject(null);
            videoTextureRenderer.destroy();
            videoTextureRenderer=null;
        }
        if(localRender!=null)
        {
            localRender.release();
            localRender=null;
        }

        if(videoFileRenderer!=null)
        {
            videoFileRenderer.release();
            videoFileRenderer=null;
        }
        if(remoteRenderScreen!=null)
        {
            remoteRenderScreen.release();
            remoteRenderScreen=null;
        }
        // Released after the renderers that were created on its context.
        if(rootEglBase!=null)
        {
            rootEglBase.release();
            rootEglBase=null;
        }

        if(audioManager!=null)
        {
            audioManager.stop();
            audioManager = null;
        }
        bRoomConnected=false;
    }
    /**
     * Prefers the first front-facing camera whose capturer can be created, then tries the others;
     * returns null when no device yields a capturer.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator)
    {
        final String[] deviceNames = enumerator.getDeviceNames();
        Logging.d(TAG, "jdoe jdoe Looking for front facing cameras.");
        for (String deviceName : deviceNames)
        {
            if (enumerator.isFrontFacing(deviceName))
            {
                Logging.d(TAG, "Creating front facing camera capturer.");
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null)
                {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d(TAG,"Looking for other cameras.");
        for (String deviceName: deviceNames)
        {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG,"Creating other camera capturer.");
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null)
                {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * The same instance is kept in mVideoCapture so putEncodedData and sendYUVBuffer reach the
     * capturer the peer connection reads from.
     */
    private VideoCapturer createVideoCapturer()
    {
        //在这里建的就是一个数据输入的对象，真实的数据从feedInputVideoBuffer()进入
        mVideoCapture = new ExternalVideoCapture();
        return  mVideoCapture;
    }

    /**
     * Moves teardown off the callback thread; isError lets only the first reported error act, and
     * it is checked and set without a lock.
     */
    private void reportError( final String description)
    {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (!isError) {
                        isError = true;
                        disconnectWithErrorMessage(description);
                    }
                }catch(Exception e){e.printStackTrace();}
            }
        }).start();
    }

    /**
     * Calls disconnect only while activityRunning is false; disconnect is the only writer of that
     * field in this class and it writes false.
     */
    private void disconnectWithErrorMessage(final String errorMessage)
    {
        if (!activityRunning)
        {
            Log.e(TAG, "Critical error: " + errorMessage);
            disconnect();
        }
    }

    /**
     * Depends on rootEglBase, peerConnectionParameters and peerConnectionClient from
     * InitRoomParameters. It creates a capturer only for video calls (null otherwise) and the
     * remote texture renderer, then the peer connection. An initiator makes an offer; a joiner
     * applies the room's offer, answers it and adds the room's ICE candidates.
     */
    private void onConnectedToRoomInternal(final AppRTCClient.SignalingParameters params)
    {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        signalingParameters = params;
        VideoCapturer videoCapturerAndroid = null;

        if (peerConnectionParameters.videoCallEnabled)
        {
            videoCapturerAndroid = createVideoCapturer();
        }

        videoTextureRenderer =new VideoTextureRenderer(rootEglBase.getEglBaseContext());
        videoTextureRenderer.setRgbaOutObject(this);
        remoteRenderers.add(videoTextureRenderer);

        peerConnectionClient.createPeerConnection(rootEglBase.getEglBaseContext(), localRender, remoteRenderers, videoCapturerAndroid, signalingParameters);

        if (signalingParameters.initiator)
        {
            peerConnectionClient.createOffer();
        }
        else
        {
            // A joiner whose room reply carries no offer waits; the offer then comes through
            // onRemoteDescription, which makes the answer.
            if (params.offerSdp != null)
            {
                peerConnectionClient.setRemoteDescription(params.offerSdp);
                peerConnectionClient.createAnswer();
            }
            if (params.iceCandidates != null)
            {
                // Add remote ICE candidates from room.
                for (IceCandidate iceCandidate : params.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    /**
     * Handed to a new thread so the signaling callback returns at once; exceptions are only
     * printed.
     */
    @Override
    public void onConnectedToRoom(final AppRTCClient.SignalingParameters params)
    {
        new Thread(new Runnable(){
            public  void run(){
                try{
                    onConnectedToRoomInternal(params);
                }catch (Exception e){e.printStackTrace();}
            }
        }).start();
    }

    /**
     * An initiator applies the remote answer; a joiner applies the remote offer and also creates
     * its answer.
     */
    @Override
    public void onRemoteDescription(final SessionDescription sdp)
    {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (peerConnectionClient == null) {
                        Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
                        return;
                    }
                    peerConnectionClient.setRemoteDescription(sdp);
                    if (!signalingParameters.initiator) {
                        peerConnectionClient.createAnswer();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Remote candidates that arrive after disconnect are dropped with a log line.
     */
    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate)
    {
        new Thread(new Runnable() {
            public void run() {
                try{
                    if (peerConnectionClient == null) {
                        Log.e(TAG,"Received ICE candidate for a non-initialized peer connection.");
                        return;
                    }
                    peerConnectionClient.addRemoteIceCandidate(candidate);
                }catch(Exception e){e.printStackTrace();}
            }
        }).start();
    }

    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates)
    {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (peerConnectionClient == null) {
                        Log.e(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
                        return;
                    }
                    peerConnectionClient.removeRemoteIceCandidates(candidates);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Channel close tears down on a new thread, through the same once-only disconnect.
     */
    @Override
    public void onChannelClose()
    {
        new Thread(new Runnable() {
            public void run() {
                try {
                    disconnect();
                }catch (Exception e){e.printStackTrace();}
            }}).start();
    }

    /**
     * Error handling runs on a worker, while outObject hears of the failure on the calling thread.
     */
    @Override
    public void onChannelError(final String description)
    {
        reportError(description);
        if(outObject!=null)
            outObject.createOrEnterRoomFailed();
    }

    /**
     * Negative numbers, and 1 for a non-master, are handed to appRtcClient.a on a worker; anything
     * else is reported to outObject. With roomNumber -1 or a joiner seeing 1, a is called; a
     * master seeing 1, or a joiner seeing 2, gets roomCreated with that number.
     */
    @Override
    public void onQueryFinished(int roomNumber)
    {
        Log.d(TAG,"*************** onQueryFinished ,the roomNumber is "+roomNumber);
        if(roomNumber < 0){
            new  Thread(new Runnable() {
                public void run() {
                    try{
                        synchronized(mSync)
                        {
                            if(appRtcClient != null)
                                appRtcClient.a(roomConnectionParameters);
                        }
                    }catch (Exception e){e.printStackTrace();}
                }}).start();
        }else if((bP2pMaster==false) && (roomNumber == 1)){
            new  Thread(new Runnable() {
                public void run() {
                    try{
                        synchronized(mSync)
                        {
                            if(appRtcClient != null)
                                appRtcClient.a(roomConnectionParameters);
                        }
                    }catch (Exception e){e.printStackTrace();}
                }}).start();
        }else
        {
            if(outObject!=null)
                outObject.roomCreated(roomNumber);
        }
    }

    /**
     * Nothing is done when the peer connection reports closing.
     */
    @Override
    public void onPeerConnectionClosed()
    {

    }

    /**
     * Stats reports requested in callConnected are ignored.
     */
    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports)
    {
    }

    @Override
    public void onPeerConnectionError(final String description)
    {
        reportError(description);
    }

    /**
     * Losing ICE ends the call; teardown runs on a new thread.
     */
    @Override
    public void onIceDisconnected() {
        new  Thread(new Runnable() {
            public void run() {
                try{
                    iceConnected = false;
                    disconnect();
                }catch (Exception e){e.printStackTrace();}
            }}).start();

    }

    /**
     * callConnected runs on a new thread so the peer connection callback is not blocked by
     * outObject or Camera1Session.
     */
    @Override
    public void onIceConnected()
    {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        new  Thread(new Runnable() {
            public void run() {
                try{
                    iceConnected = true;
                    callConnected();
                }catch (Exception e){e.printStackTrace();}
            }}).start();

    }

    /**
     * signalingParameters is set in onConnectedToRoomInternal before the peer connection is
     * created, so it is present when a local description appears. The SDP goes out as an offer or
     * an answer by role, then the configured video bitrate cap is applied.
     */
    @Override
    public void onLocalDescription(final SessionDescription sdp)
    {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        new Thread(new Runnable() {
            public void run() {
                try{

                    synchronized(mSync)
                    {
                        if (appRtcClient != null)
                        {
                            if (signalingParameters.initiator)
                            {
                                appRtcClient.sendOfferSdp(sdp);
                            }
                            else
                            {
                                appRtcClient.sendAnswerSdp(sdp);
                            }
                        }
                    }
                    if (peerConnectionParameters.videoMaxBitrate > 0)
                    {
                        peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                    }
                }catch (Exception e){e.printStackTrace();}
            }}).start();

    }

    /**
     * Each local candidate is sent on its own thread. The first candidate also schedules, once per
     * instance, the room creation step below.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate)
    {
        new Thread(new Runnable() {
            public void run() {
                try{
                    synchronized(mSync)
                    {
                        if(appRtcClient!=null)
                        {
                            appRtcClient.sendLocalIceCandidate(candidate);
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }}).start();

        //create room after getting the first ice candidate.
        if (bSetRoomCreated == false)
        {
            bSetRoomCreated = true;
            new  Thread(new Runnable()
            {
                    public void run() {
                        try {
                            try {
                                Thread.sleep(1000);//等待1000毫秒后再创建并连接房间
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Only the master calls appRtcClient.a and reconnects to the room
                            // after the delay; a joiner does nothing.
                            if(bP2pMaster) {
                                synchronized (mSync) {
                                    appRtcClient.a();
                                    appRtcClient.connectToRoom(roomConnectionParameters);
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }}).start();

        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates)
    {
        new Thread(new Runnable() {
            public void run() {
                try{
                    synchronized(mSync)
                    {
                        if(appRtcClient!=null)
                        {
                            appRtcClient.sendLocalIceCandidateRemovals(candidates);
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }}).start();
    }

    /**
     * Remote PCM from WebRtcAudioTrack; empty or negative sizes are dropped, and only the master
     * passes it on.
     */
    @Override
    public void sendOutPcmData(ByteBuffer byteBuffer,int buffersize) {
        if(buffersize<=0)return;

        if(bP2pMaster == true) {//仅创建者输出webrtc远端pcm数据
            if (outObject != null) {
                outObject.sendOutPcmData(byteBuffer, buffersize);
            }
        }
    }

    /**
     * Passes the audio format to outObject, then switches WebRtcAudioRecord off external input and
     * onto this callback, so local PCM arrives in webrtcAudioPcmData.
     */
    @Override
    public void OutPcmParameter(int sampleRate, int channels, int bitsSample) {
        System.out.println("---recv pcm parameters  samplerate: "+sampleRate+" channels:"+channels+" buffer size is:"+bitsSample);

        if(outObject!=null) {
            System.out.println("---recv pcm parameters  samplerate");
            outObject.internalPcmParam(sampleRate, channels, bitsSample);
        }

        System.out.println("---out ---OutPcmParameter function");
        webrtcAudioRecord = WebRtcAudioRecord.getInstance();
        if(webrtcAudioRecord!=null)
        {
            webrtcAudioRecord.setExternAudio(false);
            webrtcAudioRecord.setWebrtcAudioCallback(this);
        }
    }

    /**
     * Sets both the default and the current device; does nothing before callConnected, or after
     * disconnect has cleared audioManager.
     */
    public void voiceSwitch(boolean earpiece)
    {
        if(bRoomConnected!=true) return;
        if(audioManager==null)return;
        if(earpiece)
        {
            audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
            System.out.println("voice switch to EARPIECE");
        }
        else
        {
            audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);//设置声音从扬声器出来
            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
            System.out.println("voice switch to SPEAKER_PHONE");
        }
    }

    /**
     * sendOutTextureId and sendOutYuvData only print what they receive.
     */
    public void sendOutTextureId(int textureId)
    {
        System.out.println("------------output texture id is : "+textureId);
    }

    public void sendOutYuvData(ByteBuffer pYuv,int iSize)
    {
        System.out.println("------------output yuv data length is "+iSize);
    }

    /**
     * SPS and PPS calls only refresh the cache and return. Other frames pass only once both sets
     * are cached and the room is connected. The parameter sets are then fed once, and every later
     * key frame is fed with a fresh SPS and PPS in front of it.
     */
    public void putEncodedData(byte[] videoData, int dataLen,int iW,int iH,int msgType) {

        videoWidth = iW;
        videoHeight = iH;
        pts += 100;
        // The msgType values are H.264 NAL unit types: 7 SPS, 8 PPS, 5 IDR slice. A key frame is
        // cached and then falls through to be sent like any other frame.
        if (msgType == 7)//sps
        {
            if (sps != null)
                sps = null;
            sps = new byte[dataLen];
            System.arraycopy(videoData, 0, sps, 0, sps.length);
            return;
        } else if (msgType == 8)//pps
        {
            if (pps != null)
                pps = null;
            pps = new byte[dataLen];
            System.arraycopy(videoData, 0, pps, 0, pps.length);
            return;
        } else if (msgType == 5)//I Frame
        {
            if (currentKeyFrame != null)
                currentKeyFrame = null;
            currentKeyFrame = new byte[dataLen];
            System.arraycopy(videoData, 0, currentKeyFrame, 0, currentKeyFrame.length);
        }
        if (sps != null) {
            if (pps == null) {
                return;
            }
            if(bRoomConnected !=true) return;

            if (dataSession == null) {
                dataSession = Camera1Session.getInstance();
            }
            if (bSendSps != true) {
                bSendSps = true;
                mVideoCapture.feedInputVideoBuffer(sps,videoWidth,videoHeight,pts);


            }
            if (bSendPps != true) {
                bSendPps = true;
                mVideoCapture.feedInputVideoBuffer(pps,videoWidth,videoHeight,pts);

            }

            // Expects a four-byte start code, so byte 4 is the NAL header; its low five bits give
            // the type, e.g. 0x65 & 0x1F = 5, an IDR frame.
            byte keyFrame = (byte) (videoData[4] & 0x1F);
            if (keyFrame == 5) {
                mVideoCapture.feedInputVideoBuffer(sps,videoWidth,videoHeight,pts);

                mVideoCapture.feedInputVideoBuffer(pps,videoWidth,videoHeight,pts);

                mVideoCapture.feedInputVideoBuffer(videoData,videoWidth,videoHeight,pts);

            } else {
                mVideoCapture.feedInputVideoBuffer(videoData,videoWidth,videoHeight,pts);

            }
        }
    }

    /**
     * Raw YUV frames skip the H.264 caching and are dropped until the call is connected.
     */
    public void sendYUVBuffer(byte[] data,int w,int h)
    {
        if(bRoomConnected != true)
            return;
        mVideoCapture.feedInputYUVBuffer(data,w,h);
    }

    /**
     * Called with the remote stream's size before decoded frames arrive; the output callbacks keep
     * it current afterwards.
     */
    @Override
    public void InitH264wh(int width,int height)
    {
        System.out.println("------recv video decoder width is "+width +" height is "+height);
        rvideoWidth = width;
        rvideoHeight = height;
    }

    /**
     * Copies remote H.264 into the scratch buffer and passes it to h264Decoder with a timestamp;
     * does nothing while h264Decoder is null.
     */
    @Override
    public void sendOutH264Data(byte[] h264Data, int dataLen)
    {
        if(h264Decoder==null)return;
        if(mImagePixels ==null)mImagePixels =new byte[1024*1024];
        System.arraycopy(h264Data,0,mImagePixels,0,dataLen);
        if(h264Decoder!=null)h264Decoder.writeDeocdeData(mImagePixels,dataLen,lVideoPts);
        lVideoPts+=4000;
    }

    /**
     * Maps the output type to an integer for outObject: YUV420 becomes 0 and every other type
     * becomes 1.
     */
    @Override
    public void  sendOutputImageBuffer(byte[] imgBuffer, int buffersize,int iW,int iH,IVideoOutputCallback.VideoOutputType type)
    {
        if(rvideoHeight!=iH || rvideoWidth !=iW) {
            System.out.println("----recv video decoder width is " + iW + " height is " + iH);
            rvideoWidth = iW;
            rvideoHeight = iH;
        }

        int myType=0;
        if(type== IVideoOutputCallback.VideoOutputType.VideoTypeYUV420)
            myType=0;
       else
            myType=1;

        if(outObject!=null)
        {
            outObject.sendOutputImageBuffer(imgBuffer,buffersize, iW, iH ,myType);
        }
    }

    /**
     * Planar variant of the call above; it keeps the same size tracking and the same 0 or 1 type
     * mapping.
     */
    @Override
    public void sendOutputImageBuffer(ByteBuffer srcY,ByteBuffer stru,ByteBuffer strv,int iW,int iH,IVideoOutputCallback.VideoOutputType type)
    {
        if(rvideoHeight!=iH || rvideoWidth !=iW) {
            System.out.println("----recv video decoder width is " + iW + " height is " + iH);
            rvideoWidth = iW;
            rvideoHeight = iH;
        }

        int myType=0;
        if(type== IVideoOutputCallback.VideoOutputType.VideoTypeYUV420)
            myType=0;
        else
            myType=1;

        if(outObject!=null)
        {
            outObject.sendOutputImageBuffer(srcY,stru,strv,iW, iH ,myType);
        }
    }

    /**
     * Local captured PCM, delivered once OutPcmParameter has registered this callback, goes to
     * outObject.sendLocalPcmData.
     */
    @Override
    public void webrtcAudioPcmData(ByteBuffer src)
    {
        if(outObject !=null)
        {
            outObject.sendLocalPcmData(src);
        }
    }

    public   String getVersion()
    {
        return version;
    }

}

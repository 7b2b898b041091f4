/*
 * Plays a gift's frame animation by splitting its frames into packets that are loaded one after
 * another while earlier ones play. display() reads the config from the gift's folder on disk, or
 * from assets when that fails, turns it into empty packets keyed by a running index, starts a
 * DisplayRunnable and starts parsing packet 0. As each packet nears its end, the display thread
 * calls beforePacketEnd(), which drops that packet and parses the next, or queues the end marker
 * when none remain. Parse failures and reset() queue the same marker, and onFinished() reports the
 * result.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.elveza.emlive.live.widget.gift.BaseGiftView;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfig;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfigItem;
import com.elveza.emlive.sdk.gift.GiftFileCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThread;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 满屏动画加载
 */
public final class FrameAnimationChunkedLoadManager implements BaseParseRunnable.ParseListener, FrameListener {

    private final static String TAG = FrameAnimationChunkedLoadManager.class.getSimpleName();
    /**
     * 包最少帧数
     */
    private final static int PACKET_MIN_FRAME = 60;

    /**
     * Decided once per display() and reused by every later parse, so all packets of one animation
     * come from the same source.
     */
    private volatile boolean mIsFromSD = true;
    /**
     * Set by a failed parse and reported through onFinished(); display() clears it for each new
     * gift.
     */
    private volatile boolean mIsExceptionHappened = false;
    private DisplayRunnable mDisplayRunnable;
    /**
     * Insertion-ordered map of packets not yet played, keyed by playback index; whether it is
     * empty decides if another packet follows.
     */
    private HashMap<Integer, FramePacket> mCache;
    /**
     * Parse threads put filled packets here and the display thread takes them.
     */
    private PriorityBlockingQueue<FramePacket> mFrameQueue;

    private BaseGiftView mGiftView;
    private GiftItem mGiftItem;
    private String mPath;
    private boolean mIsSendFromMe;

    private LoadFrameListener mListener;

    public FrameAnimationChunkedLoadManager(BaseGiftView giftView) {
        mGiftView = giftView;
        mCache = new LinkedHashMap<>();
        mFrameQueue = new PriorityBlockingQueue<>();
    }

    /**
     * Has no effect before startDisplay() creates the display runnable or after onFinished() drops
     * it.
     */
    public void setCanShowFrame(boolean canShow) {
        if (mDisplayRunnable != null) {
            mDisplayRunnable.setCanShow(canShow);
        }
    }

    public void display(final GiftItem gift, boolean isSendFromMe, @NonNull LoadFrameListener listener) {
        Logger.d(TAG, "em_frame display:" + gift.getGiftName());
        mGiftItem = gift;
        mIsSendFromMe = isSendFromMe;
        mListener = listener;
        mIsExceptionHappened = false;
        mIsFromSD = true;
        EMThread thread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
        thread.start(new Runnable() {
            @Override
            public void run() {
                // The disk lookup runs off the caller's thread; a missing config.ini, or one that
                // cannot be opened, falls back to assets.
                String path = GiftFileCache.getGiftPath(gift);
                File file = new File(path, "config.ini");
                if (file.exists()) {
                    try {
                        loadFromSD(gift, path, file);
                    } catch (FileNotFoundException e) {
                        Logger.d(TAG, "em_frame load from sd file not found:" + e);
                        mIsFromSD = false;
                        loadFromAssets(gift);
                    }
                } else {
                    mIsFromSD = false;
                    loadFromAssets(gift);
                }
            }
        });
    }

    public void reset() {
        stopAnimation();
    }

    @Override
    public void onParseException() {
        // The flag is set before the end marker is queued, so onFinished() on the display thread
        // sees it.
        mIsExceptionHappened = true;
        stopAnimation();
    }

    @Override
    public void onStartDisplay() {
        mListener.onStart();
    }

    @Override
    public void beforePacketEnd(int index, int start, int end) {
        // With packets 0, 1 and 2, the call for packet 0 leaves 1 and 2 and parses 1, the call for
        // 1 parses 2, and the call for 2 empties the map and queues the end marker. Parsing index
        // + 1 relies on the consecutive indices assigned in createEmptyPacketsFromConfig().
        mCache.remove(index);

        if (mCache.size() > 0) {
            startParse(index + 1, mIsFromSD);
        } else {
            stopAnimation();
        }
    }

    @Override
    public void onFinished() {
        // Drops packets still waiting in the shared queue so a later display() does not start with
        // them.
        mFrameQueue.clear();
        mDisplayRunnable = null;
        mListener.onFinished(mGiftItem, mIsExceptionHappened);
        Logger.d(TAG, "em_frame display:" + mGiftItem.getGiftName() + " finished");
    }

    /**
     * 从SD卡中读取资源
     *
     * @param giftItem gift
     * @param path     path
     * @param file     file
     * @throws FileNotFoundException 文件不存在
     */
    private void loadFromSD(GiftItem giftItem, String path, File file)
            throws FileNotFoundException {
        Logger.d(TAG, "em_frame load from sd");
        GiftAnimationConfig config = GiftAnimationConfig.parse(new FileInputStream(file));
        if (config != null) {
            createEmptyPacketsFromConfig(config);
            startDisplay(config);
            // mPath must be set before the first parse, which reads it.
            mPath = path;
            startParseFromSD(0);
        } else {
            Logger.d(TAG, "em_frame parse config file from sd failed, try load from assets");
            loadFromAssets(giftItem);
        }
    }

    /**
     * 从Assets中读取配置文件
     *
     * @param gift gift
     */
    private void loadFromAssets(GiftItem gift) {
        Logger.d(TAG, "em_frame load from assets");
        try {
            String configFileName = GiftAnimationConfig.getAssetsConfigFile(gift.getGiftNo());
            AssetManager assets = AppContext.getContext().getAssets();
            InputStream is = assets.open(configFileName);
            GiftAnimationConfig config = GiftAnimationConfig.parse(is);
            if (config != null) {
                createEmptyPacketsFromConfig(config);
                startDisplay(config);
                // For assets the path is the gift number as text, which the assets parser receives
                // as its path.
                mPath = String.valueOf(gift.getGiftNo());
                startParseFromAssets(0);
            } else {
                // Without a usable config the caller is told the gift finished, with the exception
                // flag false.
                mListener.onFinished(gift, false);
            }
        } catch (IOException e) {
            Logger.d(TAG, "em_frame parse config file from assets failed");
            mListener.onFinished(gift, false);
        }
    }

    /**
     * 通过配置文件创建空包列表
     *
     * @param config 配置文件
     */
    private void createEmptyPacketsFromConfig(GiftAnimationConfig config) {
        // The index runs across all config segments, so segments of 100 and 40 frames give packets
        // 0 and 1, then 2; this replaces the indices the create methods set within one segment.
        int index = 0;
        for (GiftAnimationConfigItem item : config.getAnimation()) {
            int from = Integer.parseInt(item.getFrom());
            int end = Integer.parseInt(item.getEnd());
            // Scaled by 1000, so 2.5 becomes 2500.0, before FrameParseUtil derives the per-frame
            // interval from it and the frame range.
            float duration = Float.parseFloat(item.getDuration()) * 1000;
            int perDuration = FrameParseUtil.getPerImgDuration(from, end, duration);
            List<FramePacket> packets = createPackets(from, end, perDuration, config.getImage());
            for (int i = 0; i < packets.size(); i++) {
                packets.get(i).setIndex(index);
                mCache.put(index, packets.get(i));
                index++;
            }
        }
    }

    /**
     * 将某一分段的帧信息平均分段
     *
     * @param from         开始帧
     * @param end          结束帧
     * @param perDuration  每一帧的播放间隔
     * @param perFrameName 每一帧的图片名称(部分)
     * @return List<FramePacket>
     */
    private List<FramePacket> createPackets(int from, int end, int perDuration, String perFrameName) {
        List<FramePacket> packetList = new ArrayList<>();
        int count = end - from + 1;
        // Packets hold PACKET_MIN_FRAME frames each for up to three packets: 100 frames give 60
        // and 40, 150 give 60, 60 and 30. Above 180 frames the segment is split in thirds instead.
        if (count <= PACKET_MIN_FRAME) {
            packetList.add(createSinglePacket(from, end, perDuration, perFrameName));
        } else if (count <= PACKET_MIN_FRAME * 2) {
            packetList.addAll(createTwoPacket(from, end, perDuration, perFrameName, PACKET_MIN_FRAME));
        } else if (count <= PACKET_MIN_FRAME * 3) {
            packetList.addAll(createThreePacket(from, end, perDuration, perFrameName, PACKET_MIN_FRAME));
        } else {
            packetList.addAll(createThreePacketByDivide(from, end, perDuration, perFrameName));
        }
        return packetList;
    }

    /**
     * 创建单个包
     *
     * @param start        开始帧
     * @param end          结束帧
     * @param perDuration  每一帧的播放间隔
     * @param perFrameName 每一帧的图片名称(部分)
     * @return FramePacket
     */
    private FramePacket createSinglePacket(int start, int end, int perDuration, String perFrameName) {
        FramePacket packet = createEmptyPacket(perDuration, perFrameName);
        packet.setIndex(0);
        packet.setStart(start);
        packet.setEnd(end);
        Logger.d(TAG, "em_frame create packet:" + packet);
        return packet;
    }

    /**
     * 创建两个包
     *
     * @param start        开始帧
     * @param end          结束帧
     * @param perDuration  每一帧的播放间隔
     * @param perFrameName 每一帧的图片名称(部分)
     * @param count        每个包的帧数
     * @return List<FramePacket>
     */
    private List<FramePacket> createTwoPacket(int start, int end, int perDuration, String perFrameName, int count) {
        List<FramePacket> packets = new ArrayList<>();
        // The first packet takes exactly count frames; the second takes everything after it up to
        // end.
        FramePacket packet1 = createSinglePacket(start, start + count - 1, perDuration, perFrameName);

        FramePacket packet2 = createEmptyPacket(perDuration, perFrameName);
        packet2.setIndex(1);
        packet2.setStart(start + count);
        packet2.setEnd(end);
        Logger.d(TAG, "em_frame create packet:" + packet2);

        packets.add(packet1);
        packets.add(packet2);
        return packets;
    }

    /**
     * 创建三个包
     *
     * @param start        开始帧
     * @param end          结束帧
     * @param perDuration  每一帧的播放间隔
     * @param perFrameName 每一帧的图片名称(部分)
     * @param count        每个包的帧数
     * @return List<FramePacket>
     */
    private List<FramePacket> createThreePacket(int start, int end, int perDuration, String perFrameName, int count) {
        // Reuses the two-packet split for the first 2 * count frames, then adds a third packet for
        // the rest.
        List<FramePacket> packets = createTwoPacket(start, start + count * 2 - 1, perDuration, perFrameName, count);

        FramePacket packet3 = createEmptyPacket(perDuration, perFrameName);
        packet3.setIndex(2);
        packet3.setStart(start + count * 2);
        packet3.setEnd(end);
        Logger.d(TAG, "em_frame create packet:" + packet3);

        packets.add(packet3);
        return packets;
    }

    /**
     * 将某一分段的帧信息平均分为3段
     *
     * @param from         开始帧
     * @param end          结束帧
     * @param perDuration  每一帧的播放间隔
     * @param perFrameName 每一帧的图片名称(部分)
     * @return List<FramePacket>
     */
    private List<FramePacket> createThreePacketByDivide(int from, int end, int perDuration, String perFrameName) {
        int count = end - from + 1;
        // Integer division leaves the remainder to the last packet: 200 frames give an average of
        // 66, so packets of 66, 66 and 68.
        int average = count / 3;
        return createThreePacket(from, end, perDuration, perFrameName, average);
    }

    private FramePacket createEmptyPacket(int perDuration, String nameStart) {
        FramePacket packet = new FramePacket();
        packet.setPerDuration(perDuration);
        packet.setNameStart(nameStart);
        return packet;
    }

    /**
     * 开始显示
     *
     * @param config GiftAnimationConfig
     */
    private void startDisplay(GiftAnimationConfig config) {
        // Started before any packet is parsed; the display thread just blocks on the queue until
        // packet 0 arrives.
        EMThread displayThread = EMThreadFactory.newThread(ThreadPriority.IMMEDIATE);
        mDisplayRunnable = new DisplayRunnable(mGiftView, this, mFrameQueue);
        int width = Integer.parseInt(config.getWidth());
        int height = Integer.parseInt(config.getHeight());
        mDisplayRunnable.initView(width, height, config.getLocation(), mIsSendFromMe);
        displayThread.start(mDisplayRunnable);
    }

    /**
     * 开始解析
     *
     * @param i     解析第i个包
     * @param isSD  是否读取SD卡资源
     */
    private void startParse(int i, boolean isSD) {
        // Later packets use the source chosen in display(), passed in as mIsFromSD.
        if (isSD) {
            startParseFromSD(i);
        } else {
            startParseFromAssets(i);
        }
    }

    /**
     * 从SDCard读取
     *
     * @param i i
     */
    private void startParseFromSD(int i) {
        FramePacket packet = mCache.get(i);
        EMThread parseThread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
        parseThread.start(new SDParseRunnable(AppContext.getContext(), packet, mPath, mFrameQueue, this));
    }

    /**
     * 从Assets读取
     *
     * @param i i
     */
    private void startParseFromAssets(int i) {
        FramePacket packet = mCache.get(i);
        EMThread parseThread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
        parseThread.start(new AssetsParseRunnable(AppContext.getContext(), packet, mPath, mFrameQueue, this));
    }

    private void stopAnimation() {
        // An empty packet with index -1 is the end marker DisplayRunnable stops on; it carries no
        // frames.
        FramePacket packet = new FramePacket();
        packet.setIndex(-1);
        mFrameQueue.put(packet);
    }

    public interface LoadFrameListener {
        void onFinished(GiftItem giftItem, boolean isExceptionHappened);
        void onStart();
    }
}

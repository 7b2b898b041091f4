/*
 * Loads emoticon images and maps each bracketed label to its file path and to a drawable bounded
 * to FACE_SIZE. init clears every shared table on a background thread and refills the small set
 * from the app's assets. setBigFaceUpdateListener makes each successfully updated emoji package
 * add one big-face group, read from the package's index JSON. Big faces go into the same
 * text-to-path and text-to-drawable maps as small ones, plus a map of their own, so lookups by
 * text cover both kinds and isBigFaceText tells them apart. All state is static and held in
 * Hashtable and Vector instances, whose single calls are synchronized.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elveza.android.fallground.emoji.EmojiFallGroundModule;
import com.elveza.android.fallground.emoji.EmojiUpdateRegistry;
import com.elveza.android.gubainfo.network.bean.BigFace;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 表情管理者
 */
public class FaceDataManager {

    private static final String TAG = "FaceDataManager";
    /**
     * Side length in pixels, converted from 18dp, used as the bounds of every drawable stored
     * here, small or big.
     */
    public static final int FACE_SIZE = ScreenUtils.dpToPx(18.0f);

    /**
     * Labels for the small faces, matched by position to the asset files under emot: the first
     * file listed gets the first label, and so on.
     */
    private static String[] names = {"[微笑]", "[大笑]", "[鼓掌]", "[为什么]", "[哭]", "[怒]", "[滴汗]", "[俏皮]",
            "[傲]", "[好困惑]", "[兴奋]", "[加油]", "[困顿]", "[想一下]", "[撇嘴]", "[色]", "[发呆]", "[得意]",
            "[害羞羞]", "[大哭]", "[呲牙]", "[惊讶]", "[囧]", "[抓狂]", "[偷笑]", "[愉快]", "[憨笑]", "[晕]", "[再见]",
            "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[委屈]", "[快哭了]", "[亲]", "[可怜]", "[口罩]", "[笑哭]",
            "[惊吓]", "[哼]", "[捂脸]", "[奸笑]", "[吃瓜]", "[旺柴]", "[围观]", "[摊手]", "[爱心]", "[献花]", "[福]",
            "[拜神]", "[胜利]", "[赞]", "[握手]", "[抱拳]", "[勾引]", "[拳头]", "[OKOK]", "[强壮]", "[毛估估]", "[亏大了]",
            "[赚大了]", "[牛]", "[成交]", "[财力]", "[护城河]", "[复盘]", "[买入]", "[卖出]", "[满仓]", "[空仓]", "[抄底]",
            "[看多]", "[看空]", "[加仓]", "[减仓]", "[上涨]", "[下跌]", "[财神]", "[火箭]", "[龙头]", "[韭菜]", "[面]", "[泡沫]",
            "[惨!关灯吃面]"};

    /**
     * Small faces store a file name relative to emot, while big faces store a full path under the
     * package's file directory, so callers of getFacePath and getFaceConfig see both forms.
     */
    private static Hashtable<String, String> faceMapText2Path = new Hashtable<String, String>();//对应资源路径
    private static Hashtable<String, Drawable> faceMapText2Drawable = new Hashtable<String, Drawable>(); //对应的drawable
    /**
     * Holds only big faces, and its keys alone decide isBigFaceText.
     */
    private static Hashtable<String, Drawable> bigFaceMapText2Drawable = new Hashtable<String, Drawable>(); //对应的drawable

    /**
     * Each entry is one group's list of bracketed texts, at the same index as that group in
     * mBigFaceGroupBitmapList and mBigFaceGroupNameList.
     */
    private static Vector<List<String>> mBigFaceGroupList = new Vector<List<String>>();//大表情列表
    private static Vector<List<Bitmap>> mBigFaceGroupBitmapList = new Vector<List<Bitmap>>();//大表情图片列表
    private static Vector<String> mNormalFaceNameList = new Vector<String>();//小表情列表
    private static Vector<Bitmap> mNormalFaceBitmapList = new Vector<Bitmap>();//小表情图片列表
    private static Vector<String> mBigFaceGroupNameList = new Vector<String>();//大表情名称

    /**
     * 初始化表情
     */
    public static void init() {
        // Loading runs off the caller's thread, so the getters may return empty or partly filled
        // collections until it finishes.
        EMThreadFactory.newThread(ThreadPriority.HIGH).start(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(TAG, "FaceDataManager init");

                // Everything is cleared, big-face tables included, so init can be called again for
                // a full reload. Big groups come back only when the update listener fires again,
                // because the cleared group-name list no longer blocks them.
                faceMapText2Path.clear();
                faceMapText2Drawable.clear();
                bigFaceMapText2Drawable.clear();
                mBigFaceGroupList.clear();
                mBigFaceGroupBitmapList.clear();
                mNormalFaceNameList.clear();
                mNormalFaceBitmapList.clear();
                mBigFaceGroupNameList.clear();


                initFaceDrawable(AppContextHolder.getContext());
            }
        });
    }

    /**
     * 加载图片
     */
    private static void initFaceDrawable(Context context) {
        AssetManager as = context.getAssets();//获取assets对象
        try {
            // Files under emot, in the order the asset manager lists them.
            String[] faceFiles = as.list("emot");//获取emot文件夹下面的所有文件
            if (faceFiles != null) {
                // The loop stops at the shorter of the file list and names, so surplus files get
                // no label and surplus labels get no entry.
                for (int i = 0; i < faceFiles.length && i < names.length; i++) {
                    String name = names[i];
                    String info = faceFiles[i];//获取该文件
                    if (info != null) {
                        // The name and path are recorded before decoding. A file that does not
                        // decode to a BitmapDrawable therefore still has a path but no drawable or
                        // bitmap, and the name and bitmap lists line up by index only when every
                        // file decodes.
                        mNormalFaceNameList.add(name);
                        faceMapText2Path.put(name, info);
                        InputStream is = as.open("emot/" + info);
                        Drawable drawable;
                        try {
                            drawable = Drawable.createFromStream(is, null);//将InputStream解释成drawable
                        } finally {
                            // Closed in finally so the stream is released even when decoding
                            // throws.
                            is.close();
                        }
                        if (drawable instanceof BitmapDrawable) {
                            drawable.setBounds(0, 0, FACE_SIZE, FACE_SIZE);
                            faceMapText2Drawable.put(name, drawable);
                            mNormalFaceBitmapList.add(((BitmapDrawable) drawable).getBitmap());
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // An IOException from listing or opening ends the whole loop, and entries added before
            // it stay.
            Logger3.error(ex);
        }

    }

    /**
     * Big faces load only through this listener; without this call only the small set from init is
     * available.
     */
    public static void setBigFaceUpdateListener() {
        //大表情更新监听
        EmojiUpdateRegistry.addUpdateListener(new EmojiUpdateRegistry.UpdateListener() {
            @Override
            public void updateSuccess(EmojiFallGroundModule module) {
                initBigFace(module);
            }
        });
    }

    /**
     * 添加大表情
     */
    private static void initBigFace(EmojiFallGroundModule module) {
        if (module == null) {
            return;
        }
        //放一个判断 防止重复添加
        if (mBigFaceGroupNameList.contains(module.getName())) {
            return;
        }
        Logger2.debug(TAG, module.getName() + "  isFallGroundReady:" + module.isFallGroundReady());
        Logger2.debug(TAG, module.getName() + "  getUnzipDirectory:" + module.getUnzipDirectory());

        if (module.isFallGroundReady()) {
            // The index file is read as a list of BigFace entries. A null or empty result returns
            // before the group name is recorded, so a later update of the same package can try
            // again.
            List<BigFace> bigFaceList = JsonUtil2.fromJson(FileUtils.readFileText(module.getIndexJsonFilePath()), new TypeToken<List<BigFace>>() {
            });
            if (CollectionUtils.isEmpty(bigFaceList)) {
                return;
            }
            // The name is recorded before any image is decoded, so the group counts as loaded even
            // if none of its files decode.
            mBigFaceGroupNameList.add(module.getName());
            List<String> faceList = new Vector<String>();
            List<Bitmap> faceBitmapList = new Vector<Bitmap>();
            Logger2.info(TAG, module.getName() + "size:" + bigFaceList.size());
            for (int i = 0; i < bigFaceList.size(); i++) {
                BigFace bigFace = bigFaceList.get(i);
                if (bigFace != null && bigFace.getText() != null) {
                    // The text is wrapped in brackets to match the small-face form, e.g. abc
                    // becomes [abc]; the BigFace object itself is changed.
                    bigFace.setText("[" + bigFace.getText() + "]");
                    faceList.add(bigFace.getText());

                    // A big face whose text equals an existing label replaces that label's path,
                    // and its drawable too if it decodes, in the shared maps.
                    faceMapText2Path.put(bigFace.getText(), module.getFileDirPath() + File.separator + bigFace.getPath());

                    // The image path is the package file directory joined with the entry's
                    // relative path, the same value stored in the path map just above.
                    Drawable drawable = Drawable.createFromPath(module.getFileDirPath() + File.separator + bigFace.getPath());
                    if (drawable instanceof BitmapDrawable) {
                        drawable.setBounds(0, 0, FACE_SIZE, FACE_SIZE);
                        faceMapText2Drawable.put(bigFace.getText(), drawable);
                        bigFaceMapText2Drawable.put(bigFace.getText(), drawable);
                        faceBitmapList.add(((BitmapDrawable) drawable).getBitmap());
                    }

                }
            }
            // Both lists are added together, keeping index i the same group in every group list.
            mBigFaceGroupList.add(faceList);
            mBigFaceGroupBitmapList.add(faceBitmapList);
        }
    }

    /**
     * 获取表情对应的Drawable
     *
     * @param faceText 表情文字
     * @return Drawable
     */
    public static Drawable getDrawableFromText(String faceText) {
        // Covers small and big faces alike; returns null for unknown text or before loading has
        // reached it.
        return faceMapText2Drawable.get(faceText);
    }


    public static String getFacePath(String faceText) {
        return faceMapText2Path.get(faceText);
    }

    /**
     * 判断是否是大表情
     *
     * @param faceText 表情文字
     * @return 是否是大表情
     */
    public static boolean isBigFaceText(String faceText) {
        // True only for texts from a big-face package whose image decoded as a bitmap.
        return bigFaceMapText2Drawable.get(faceText) != null;
    }

    /**
     * 获取完整表情配置文件
     */
    public static Map<String, String> getFaceConfig() {
        // Returns the live map, not a copy, so later loads show through it and edits by callers
        // change it.
        return faceMapText2Path;
    }


    /**
     * 获得小表情的文字列表
     *
     * @return 表情的文字列表
     */
    public static List<String> getNormalFaceNameList() {
        return mNormalFaceNameList;
    }

    /**
     * 获得小表情的资源列表
     *
     * @return 表情的资源列表
     */
    public static List<Bitmap> getNormalFaceBitmapList() {
        return mNormalFaceBitmapList;
    }


    /**
     * 获得大表情的文字列表
     *
     * @return 表情的文字列表
     */
    public static List<List<String>> getBigFaceGroupNameList() {
        return mBigFaceGroupList;
    }

    /**
     * 获得大表情的资源列表
     *
     * @return 表情的资源列表
     */
    public static List<List<Bitmap>> getBigFaceBitmapList() {
        return mBigFaceGroupBitmapList;
    }

}

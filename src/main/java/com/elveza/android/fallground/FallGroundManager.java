/*
 * Keeps the registry of ground-resource module names and resolves each module's info from, in
 * turn, memory, the persistent CommonCache store, the current config and the packaged default
 * config. Static fields initialise in textual order, so moduleNames exists before the
 * registerModule calls fill it. getModuleInfo is synchronized and fills moduleCache. checkModules
 * submits checkTask to a two-thread pool, and checkTask queues one ModuleCheckTask for each module
 * not already listed in checkingModules. Each ModuleCheckTask runs the base-class check, stores
 * any loaded module in moduleCache through onItemLoaded, and then drops its name from
 * checkingModules.
 */
package com.elveza.android.fallground;

import android.text.TextUtils;

import com.elveza.android.fallground.base.AbsBaseFallGroundItem;
import com.elveza.android.fallground.base.BaseFallGroundTask;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.FallgroundConfig;
import com.elveza.library.cache.db.CommonCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.elveza.android.fallground
 * @Description: 地面资源管理类，统一进行地面资源的管理操作
 * 1、地面资源信息的缓存
 * 2、检查地面资源：把所有记录的模块进行遍历校验，如果模块信息更新了，则替换为新的数据
 * 3、DEMO页面支持，提供所有模块名
 */
public class FallGroundManager {


    //根路径
    public static final String rootDir = AppContextHolder.getContext().getFilesDir()+ File.separator+"fallground";

    //模块列表
    private final static List<String> moduleNames = new ArrayList<>();

    /**
     * Each constant both names a module and appends it to moduleNames, so the registry order is
     * the order of these lines.
     */
    public static final String hsf10Module = registerModule("hsf10");
    public static final String hkf10Module = registerModule("hkf10");
    public static final String usf10Module = registerModule("usf10");
    public static final String cfhModule = registerModule("cfh");
    public static final String gbzwNewcoreModule = registerModule("gbzw_newcore");
    public static final String gbzwGrayModule = registerModule("gbzw_gray");
    public static final String zxzwModule = registerModule("zxzw");
    public static final String ggzwModule = registerModule("ggzw");
    public static final String kzzf10Module = registerModule("kzzf10");
    public static final String qhf10Module = registerModule("qhf10");
    public static final String ggzdModule = registerModule("ggzd");
    public static final String otcf10Module = registerModule("otcf10");
    public static final String cfhpublishModule = registerModule("cfhpublish");
    public static final String sanbanf10Module = registerModule("sanbanf10");
    public static final String ukf10Module = registerModule("ukf10");
    public static final String cnfundf10Module = registerModule("cnfundf10");
    public static final String ybzwModule = registerModule("ybzw");


    //任务队列
    private static final ExecutorService executor = new ThreadPoolExecutor(0, 2, 15L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    //管理实例
    private static FallGroundManager instance = new FallGroundManager();


    //模块缓存
    private static Hashtable<String, FallGroundModuleInfo> moduleCache = new Hashtable<String, FallGroundModuleInfo>();

    //正在检查的模块
    private static Hashtable<String,String> checkingModules = new Hashtable<String, String>();


    /**
     * Returns its argument unchanged so one expression can declare a constant and register it.
     */
    private static String registerModule(String name){
        moduleNames.add(name);
        return name;
    }

    /**
     * Reads the entry under key from the "fallgroundconfig" area of CommonCache; any exception is
     * logged and yields null, so callers treat a read failure like a miss.
     */
    private static FallGroundModuleInfo loadModuleFromCache(String key){
        FallGroundModuleInfo moduleInfo = null;
        try {
            moduleInfo = CommonCache.where("fallgroundconfig")
                    .key(key)
                    .getAs(FallGroundModuleInfo.class);
        }catch (Exception e){
            Logger3.error("FallGroundManager","error in getModuleInfoFromCache",e);
        }
        return moduleInfo;
    }


    /**
     * Expects jsonStr to hold a "fallgroundconfig" object whose member named key is the module's
     * JSON; from only labels the log lines. An absent or empty member returns null with a warning,
     * and malformed JSON or a missing "fallgroundconfig" object ends in the catch, which also
     * returns null.
     */
    public static FallGroundModuleInfo parseModuleInfo(String from,String key,String jsonStr){
        FallGroundModuleInfo moduleInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr).optJSONObject("fallgroundconfig");
            String config = jsonObject.optString(key);
            if(TextUtils.isEmpty(config)){
                Logger3.warn("FallGroundManager","["+key+"]["+from+"] config not exists!");
                return null;
            }
            moduleInfo = JsonUtil2.fromJson(config, FallGroundModuleInfo.class);
            if(moduleInfo!=null){
                // A module is initialised with its lookup key only when Gson produced one.
                moduleInfo.init(key);
            }
        } catch (Exception e) {
            Logger3.error("FallGroundManager","["+key+"] fallground config error",e);
        }
        return moduleInfo;
    }

    /**
     * 根据模块名获取模块配置：
     * 获取逻辑：
     * 1、优先从内存缓存获取；其次通过CommonCache，config_key:fallgroundconfig  name,获取缓存
     * 2、缓存没有，则从FallgroundConfig.fallgroundConfig.get获取^key
     * 3、如果从配置也获取不到，则从FallgroundConfig.fallgroundConfig.getOriginalDefaultConfig获取
     * 获取成功且模块名不为空时放入内存缓存
     */
    public synchronized static FallGroundModuleInfo getModuleInfo(String key){

        FallGroundModuleInfo moduleInfo = null;
        //优先从缓存里
        moduleInfo = moduleCache.get(key);
        // A memory hit returns at once without reading the persistent store.
        if(moduleInfo!=null){
            return moduleInfo;
        }

        //再从缓存
        moduleInfo = loadModuleFromCache(key);
        if(moduleInfo != null){
            // The persisted copy has its location cleared, and isFallGroundReady returns false
            // while location is null.
            moduleInfo.setLocation(null);
        }else{
            // Only when nothing is persisted are the current config and then the packaged default
            // config tried, in that order.
            moduleInfo = parseModuleInfo("read new config",key,FallgroundConfig.fallgroundConfig.get());
            if(moduleInfo == null){
                //在此检查地面包
                Logger3.warn("FallGroundManager","["+key+"] new config not available, try reading package config...");
                moduleInfo = parseModuleInfo("read package config",key,FallgroundConfig.fallgroundConfig.getOriginalDefaultConfig());
            }
        }
        // Modules are cached under getName() rather than the lookup key; one with a null name is
        // still returned but not cached, so the next call repeats the whole lookup.
        if(moduleInfo!=null && moduleInfo.getName() != null){
            moduleCache.put(moduleInfo.getName(), moduleInfo);
        }else{
            Logger3.warn("FallGroundManager","module ["+key+"] config is not correct!");
        }
        return moduleInfo;
    }


    /**
     * 进行模块检查任务
     */
    public static void checkModules(){
        // Returns immediately; the check itself runs on the pool.
        executor.submit(checkTask);
    }

    /**
     * 为每个未在检查中的模块提交检查任务
     */
    private static Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // Locking the checkTask instance keeps two concurrent runs from both passing the
            // contains test for the same name before either has put it.
            synchronized (this){
                for(String moduleName : moduleNames){
                    // Each name maps to itself, so Hashtable.contains, which searches values,
                    // finds exactly the names whose check is still running.
                    if(!checkingModules.contains(moduleName)) {
                        checkingModules.put(moduleName,moduleName);
                        Logger3.info("FallGroundManager", "check module: " + moduleName);
                        executor.submit(new ModuleCheckTask(moduleName));
                    }
                }
            }
        }
    };


    /**
     * Hands out the shared registry list itself, which callers iterate directly.
     */
    public static List<String> getModuleNames(){
       return moduleNames;
    }


    /**
     * 检查模块信息的检查任务，只检查传进来的模块
     */
    private static class ModuleCheckTask extends BaseFallGroundTask {


        public ModuleCheckTask(String key) {
            super(key, null);
        }

        @Override
        public void run() {
            super.run();
            // The name leaves checkingModules only after the base run returns, so checkTask will
            // not queue a second check for a module that is still being checked.
            FallGroundManager.checkingModules.remove(key);
        }

        /**
         * The base handler runs before the module is cached; a null result reaches the base
         * handler but leaves moduleCache unchanged.
         */
        protected void storeModule(FallGroundModuleInfo moduleInfo) {
            super.onItemLoaded(moduleInfo);
            if(moduleInfo!=null){
                moduleCache.put(moduleInfo.getName(),moduleInfo);
            }
        }


        @Override
        protected String getConfigKey(){
            // Same name as the CommonCache area read by loadModuleFromCache and the root key
            // parsed by parseModuleInfo.
            return "fallgroundconfig";
        }

        @Override
        protected AbsBaseFallGroundItem loadNewItem(String key) {
            return loadNewModule(key);
        }
        @Override
        protected AbsBaseFallGroundItem loadDefaultItem(String key) {
            return loadAssetModule(key);
        }
        /**
         * Takes the "fallgroundconfig" member of the current config as a string and hands it to
         * the base parseItem; a JSON error is printed and gives null.
         */
        protected FallGroundModuleInfo loadNewModule(String key) {
            try {
                return (FallGroundModuleInfo) parseItem("read new config", key,
                        new JSONObject(FallgroundConfig.fallgroundConfig.getCurrentConfig()).optString("fallgroundconfig"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same as loadNewModule but reads the packaged default config.
         */
        protected FallGroundModuleInfo loadAssetModule(String key) {
            try {
                return (FallGroundModuleInfo) parseItem("read assert config", key,
                        new JSONObject(FallgroundConfig.fallgroundConfig.getOriginalDefaultConfig()).optString("fallgroundconfig"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Routes the base hook through storeModule, which still calls super.onItemLoaded, so base
         * handling is kept and moduleCache is updated after it.
         */
        @Override
        protected void onItemLoaded(AbsBaseFallGroundItem absBaseFallGroundItem) {
            storeModule((FallGroundModuleInfo) absBaseFallGroundItem);
        }




    }
}

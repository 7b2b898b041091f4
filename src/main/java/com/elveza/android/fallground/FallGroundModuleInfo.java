package com.elveza.android.fallground;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.fallground.base.BaseFallGroundItem;
import com.elveza.config.FallgroundConfig;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * @Package com.elveza.android.fallground
 * @Description: 地面拉取信息实体类
 */
public class FallGroundModuleInfo extends BaseFallGroundItem {


    /**
     * Page name used whenever a caller gives no page or the URL has no .htm segment.
     */
    public static final String DEFAULT_HOMEPAGE = "index.html";

    public FallGroundModuleInfo() {
    }


      //开关
    @SerializedName("switch")
    private int switchOn;

    //备用url，如果本地文件不可用，会采用该url
    private String onlineurl;






    public boolean isFallGroundReady() {
        return this.isFallGroundReady(DEFAULT_HOMEPAGE);
    }

    /**
     * 地面拉取是否就绪（已加载机型版本过滤，以及单个文件是否存在判断）
     */
    public boolean isFallGroundReady(String indexPage) {
        // false if off.
        if (switchOn == 0) {
            // Zero disables the module; any other value counts as on.
            return false;
        }

        //version not match
        if(FallgroundConfig.isCheckMetadata.get() && !isMetaDataCorrect()){
            // Metadata is checked only while the global isCheckMetadata flag is on.
            return false;
        }
        //no location
        if(this.location == null){
            return false;
        }

        //when local file not exists.
        String location =  this.getUnzipDirectory() + File.separator + (TextUtils.isEmpty(indexPage)?DEFAULT_HOMEPAGE:indexPage) ;
        // Checks the disk on every call; an empty indexPage falls back to index.html, so with
        // unzip directory /d and page detail.html the file tested is /d/detail.html.
        if(!(new File(location).exists())){
            return false;
        }

        return true;
    }
    public String getFallGroundPath(){
        return this.getFallGroundPath(DEFAULT_HOMEPAGE);
    }

    /**
     * 获取地面文件路径（file path），未就绪时返回null
     */
    public String getFallGroundPath(String path) {
        if(isFallGroundReady(path)) {
            return "file://" + getUnzipDirectory() + File.separator + (TextUtils.isEmpty(path)?DEFAULT_HOMEPAGE:path);
        }else{
            return null;
        }
    }

    public String getOnlineUrlQueryParams(){
        if(!TextUtils.isEmpty(this.getOnlineUrl())){
            return Uri.parse(this.getOnlineUrl()).getQuery();
        }
        return null;
    }
    public String getOnlineUrlHomePage(){
        if(!TextUtils.isEmpty(this.getOnlineUrl())){
            String homepage = Uri.parse(this.getOnlineUrl()).getLastPathSegment();
            if(!TextUtils.isEmpty(homepage)){
                if(homepage.contains(".htm")){
                    return homepage;
                }else{
                    return DEFAULT_HOMEPAGE;
                }
            }else{
                return DEFAULT_HOMEPAGE;
            }
        }
        return DEFAULT_HOMEPAGE;
    }

    /**
     * Removes the home page name from the path: /a/b/page.html gives /a/b/, and /a/b, whose
     * assumed page index.html is absent, stays /a/b.
     */
    public String getOnlineUrlPath(){
         if(!TextUtils.isEmpty(this.getOnlineUrl())){
             String path = Uri.parse(this.getOnlineUrl()).getPath();
             if(path!=null){
                  path = path.replace(getOnlineUrlHomePage(),"");
             }
             return path;
         }
         return null;
    }

    /**
     * 获取在线url
     */
    public String getOnlineUrl() {
        return onlineurl;
    }

    /**
     * 获取地面url，在线或者本地都有可能
     */
    public String getUrl(){
        return this.getUrl(DEFAULT_HOMEPAGE ,  null,null);
    }
    public String getUrl(String path){
        return this.getUrl(path,null,null);
    }
    public String getUrl(ConfigurableItem<String> configurableItem){
        return this.getUrl(DEFAULT_HOMEPAGE ,  null,configurableItem);
    }
    public String getUrl(String path, ConfigurableItem<String> configurableItem){
        return this.getUrl(path,null,configurableItem);
    }

    public String getUrl(String path,String paramsStr, ConfigurableItem<String> configurableItem){

        // Test mode skips the local page even when it is ready.
        boolean isTestEnable = isTestEnable(configurableItem);
        if(!isTestEnable && isFallGroundReady(path)){
            return getFallGroundPath(path);
        }else{

            String url;
            // Source order is the test override, then the online URL, then the item's current
            // config; with none of these the result is an empty string.
            if(isTestEnable){
                url = configurableItem.getCurrentConfig();
            }else if(!TextUtils.isEmpty(this.getOnlineUrl())) {
                url = this.getOnlineUrl();
            }else if(configurableItem!=null){
                url = configurableItem.getCurrentConfig();
            }else{
                url  = "";
            }
            if(!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String homePage = Uri.parse(url).getLastPathSegment();
                // A last segment without ".htm" is treated as a directory, so the later replace
                // calls remove nothing.
                if(TextUtils.isEmpty(homePage)||!homePage.contains(".htm")){
                    homePage = "";
                }
                String urlPath = uri.getPath();
                if(!TextUtils.isEmpty(urlPath)) {
                    urlPath = urlPath.replace(homePage, "");
                }else{
                    urlPath = "";
                }
                if(!TextUtils.isEmpty(paramsStr)){
                    String baseUrl = url.replace(urlPath, "");
                    String startWith = paramsStr.startsWith("/")?"":"/";
                    url= baseUrl + (startWith + paramsStr );
                    url = url + (url.endsWith("/")?"":"/");
                }
                if(!TextUtils.isEmpty(path)){
                    Uri current = Uri.parse(url);
                    String query = current.getEncodedQuery();
                    String fragment = current.getEncodedFragment();
                    String baseUrl = current.buildUpon().encodedQuery(null).encodedFragment(null).build().toString().replace(homePage, "");
                    baseUrl = baseUrl + (baseUrl.endsWith("/")?"":"/");
                    url= baseUrl + path + (TextUtils.isEmpty(query)?"":"?" + query) + (TextUtils.isEmpty(fragment)?"":"#" + fragment);
                }
                return url;
            }

        }
        return "";
    }


    /**
     * True only for a non-null item whose get() is non-empty and differs from its default config.
     */
    private boolean isTestEnable(ConfigurableItem<String> configurableItem){
        if(configurableItem!=null&&!TextUtils.isEmpty(configurableItem.get())){
            return !configurableItem.get().equals(configurableItem.getDefaultConfig());
        }
        return false;
    }

    @Override
    protected String getRootDir() {
        // All modules share the fallground directory under the app's files directory.
        return FallGroundManager.rootDir;
    }
}

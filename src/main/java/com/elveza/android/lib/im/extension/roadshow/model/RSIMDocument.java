/*
 * Document shown in a channel presentation: its id, file url, extension and MIME type, a related
 * id, a scene, the current page and the full page list.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMDocument {

    @SerializedName("id")
    public String id;

    @SerializedName("url")
    public String url;

    /**
     * 文档文件本身的类型
     */
    @SerializedName("doc_ext")
    public String docExt;

    @SerializedName("doc_mime_type")
    public String docMimeType;

    @SerializedName("relate_id")
    public String relateId;
    /**
     * 场景
     */
    @SerializedName("show_scene")
    public String scene;

    @SerializedName("current_page")
    public RSIMDocumentPage currentPage;

    /**
     * When the JSON has no pages key, Gson leaves this null, so readers must check for null before
     * indexing.
     */
    @SerializedName("pages")
    public RSIMDocumentPage[] pages;

}

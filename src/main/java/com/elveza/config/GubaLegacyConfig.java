/*
 * Declares two string settings for upload addresses (pictures and avatars) in one config domain.
 * Each item's define override fills in a display name and a default address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("股吧旧接口遗留功能")
public class GubaLegacyConfig {

    public static ConfigurableItem<String> uploadPIC = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "上传图片";
            this.defaultConfig = "http://upload.example/filereceive.aspx";
        }
    };


    public static ConfigurableItem<String> uploadHeadImg = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "上传头像";
            this.defaultConfig = "http://upload.example/headimagereceive.aspx";
        }
    };
}

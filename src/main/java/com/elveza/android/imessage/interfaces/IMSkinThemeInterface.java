package com.elveza.android.imessage.interfaces;

import com.elveza.android.imessage.chatui.bean.dto.EmIMTheme;

/**
 * 私信模块读取宿主当前皮肤的回调
 */
public interface IMSkinThemeInterface {
	EmIMTheme getSkinTheme();
}

package com.elveza.android.imessage;

import android.app.Application;
import android.content.Context;

import com.elveza.android.imessage.chatui.style.EmIMStyle;
import com.elveza.android.imessage.interfaces.IMAccountInterface;
import com.elveza.android.imessage.interfaces.IMNavigationInterface;
import com.elveza.android.imessage.interfaces.IMSkinThemeInterface;

/**
 * IM模块的初始化数据, 由{@link Builder}构建后经{@link ImApi#setBuilder(Builder)}交给{@link ImManager}
 */
public class ImInitData {

	private final Application application;
	private final boolean isMaster;
	private final boolean isTestEnv;
	private final IMAccountInterface accountInterface;
	private final IMNavigationInterface navigationInterface;
	private final IMSkinThemeInterface skinThemeInterface;
	private final String logDir;
	private final EmIMStyle style;

	private ImInitData(Builder builder) {
		application = builder.application;
		isMaster = builder.isMaster;
		isTestEnv = builder.isTestEnv;
		accountInterface = builder.accountInterface;
		navigationInterface = builder.navigationInterface;
		skinThemeInterface = builder.skinThemeInterface;
		logDir = builder.logDir;
		style = builder.style;
	}

	public Application getApplication() {
		return application;
	}

	/**
	 * 主平台 (false:股吧为主平台，true:私信为主平台)
	 */
	public boolean isMaster() {
		return isMaster;
	}

	public boolean isTestEnv() {
		return isTestEnv;
	}

	public IMAccountInterface getAccountInterface() {
		return accountInterface;
	}

	public IMNavigationInterface getNavigationInterface() {
		return navigationInterface;
	}

	public IMSkinThemeInterface getSkinThemeInterface() {
		return skinThemeInterface;
	}

	public String getLogDir() {
		return logDir;
	}

	public EmIMStyle getStyle() {
		return style;
	}

	public static class Builder {
		private final Application application;
		private boolean isMaster;
		private boolean isTestEnv;
		private IMAccountInterface accountInterface;
		private IMNavigationInterface navigationInterface;
		private IMSkinThemeInterface skinThemeInterface;
		private String logDir;
		private EmIMStyle style;

		public Builder(Context context) {
			application = (Application) context.getApplicationContext();
		}

		public Builder isMaster(boolean isMaster) {
			this.isMaster = isMaster;
			return this;
		}

		public Builder isTestEnv(boolean isTestEnv) {
			this.isTestEnv = isTestEnv;
			return this;
		}

		public Builder setAccountInterface(IMAccountInterface accountInterface) {
			this.accountInterface = accountInterface;
			return this;
		}

		public Builder setNavigationInterface(IMNavigationInterface navigationInterface) {
			this.navigationInterface = navigationInterface;
			return this;
		}

		public Builder setSkinThemeInterface(IMSkinThemeInterface skinThemeInterface) {
			this.skinThemeInterface = skinThemeInterface;
			return this;
		}

		public Builder setLogDir(String logDir) {
			this.logDir = logDir;
			return this;
		}

		public Builder setStyle(EmIMStyle style) {
			this.style = style;
			return this;
		}

		public ImInitData build() {
			return new ImInitData(this);
		}
	}
}

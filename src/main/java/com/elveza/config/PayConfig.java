/*
 * Holds the payment settings: the wallet host and the list of payment channels for the pay dialog,
 * with each channel described by a PayCounterChannelItem.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PayConfig {
	
	/**
	 * 收银台配置配置项.
	 */
	public static class  PayCounterChannelItem implements Serializable{

		/**
		 * The class has only getters, with no constructor or setters, so its own code never
		 * assigns these fields. A bare instance reports null strings and 0 ints until the fields
		 * are filled from outside the class.
		 */
		private String buriedpoint;
		private int isred;
		private int payid;
		private String payimage;
		private String payname;
		
		
		public int getPayid(){
			return this.payid;
		}
		

		public String getPayname(){
			return this.payname;
		}
		
		public String getBuriedpoint(){
			return this.buriedpoint;
		}
		
		public String getPayimage(){
			return this.payimage;
		}
		
		public int getIsred(){
			return this.isred;
		}
		
	}
	
	//地址url
	public static ConfigurableItem<String> emPayHost = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "Acme支付host地址";
			defaultConfig = "http://wallettest.example/mywalletapiv2/app";
			testConfig = "http://wallettest.example/mywalletapiv2/app";
		}
	};
	
	
	//支付方式列表
	public static ConfigurableItem<ArrayList<PayCounterChannelItem>> payCounterChannels = new ConfigurableItem<ArrayList<PayCounterChannelItem>>() {

		@Override
		protected void define() {
			name = "支付弹窗支付方式配置";
			// Starts as a new empty list with no test value, so reading the default yields zero
			// channels.
			defaultConfig = new ArrayList<>();
		}
	};

}

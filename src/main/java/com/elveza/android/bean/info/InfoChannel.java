/*
 * Holds integer request-type codes used to identify information channel requests.
 */
package com.elveza.android.bean.info;

public class InfoChannel {
	
	public static final int NEW_NEW_LANDMINE_REQUEST_TYPE      =50;	 // 新新地雷
	public static final int NEW_NEW_NEW_LANDMINE_MY_STOCKS     = 51; //新新新地雷--自选股
}

/*
 * Groups a User array in re with count, me and rc, all public.
 */
package com.elveza.service.guba.bean;

import cn.jiajixin.nuwa.Hack;

public class Users {
	public int count;
	public String me;
	public int rc;
	public User[] re;
	public Users(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}

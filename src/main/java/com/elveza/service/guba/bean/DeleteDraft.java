/*
 * Plain holder with public mutable rc, me and count fields and no logic.
 */
package com.elveza.service.guba.bean;

public class DeleteDraft {
	public int rc;
	public String me;
	public int count;
}

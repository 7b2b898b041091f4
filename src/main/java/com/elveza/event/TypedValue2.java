/*
 * Pairs an integer code with an untyped value. The one-argument constructor leaves the value null,
 * so callers of getValue() must check for null and cast.
 */
package com.elveza.event;

public class TypedValue2 {
	
	private int code;
	private Object value;
	
	public TypedValue2(int code) {
		this.code = code;
	}

	public TypedValue2(int code, Object obj) {
		this.code = code;
		this.value = obj;
	}

	public int getCode() {
		return code;
	}

	public Object getValue(){
		return this.value;
	}
}

/*
 * Implements LogAdapter by sending each call to the matching static Logger2 method under the tag
 * fixed at construction. The message is turned into text with toString before it is passed on.
 */
package com.elveza.android.util.log.adapter;

import org.apache.log4j.Logger;

import com.elveza.android.util.log.Logger2;

public class TagLogAdapter extends LogAdapter {
	
	private String tag = "";

	public TagLogAdapter(String tag){
		this.tag = tag;
	}
	
	@Override
	public void trace(Object message) {
		// message must be non-null here and in every other message method, since toString is
		// called on it directly and nothing catches the exception.
		Logger2.trace(tag, message.toString());
	}

	@Override
	public void trace(Object message, Throwable t) {
		Logger2.trace(tag, message.toString(), t);
	}

	@Override
	public void debug(Object message) {
		Logger2.debug(tag, message.toString());
	}

	@Override
	public void debug(Object message, Throwable t) {
		Logger2.debug(tag, message.toString(), t);
		
	}

	@Override
	public void info(Object message) {
		Logger2.info(tag, message.toString());
	}

	@Override
	public void info(Object message, Throwable t) {
		Logger2.info(tag, message.toString(), t);
		
	}

	@Override
	public void warn(Object message) {
		Logger2.warn(tag, message.toString());
	}

	@Override
	public void warn(Object message, Throwable t) {
		Logger2.warn(tag, message.toString(), t);
		
	}

	@Override
	public void error(Object message) {
		Logger2.error(tag, message.toString());
	}

	@Override
	public void error(Object message, Throwable t) {
		Logger2.error(tag, message.toString(), t);
		
	}

	@Override
	public void error(Throwable t) {
		// Logs an empty text, so only the throwable carries the detail.
		Logger2.error(tag, "", t);
		
	}

	@Override
	public Logger getLogger() {
		// No log4j Logger backs this adapter, so any caller of getLogger gets null and must handle
		// it.
		return null;
	}

}

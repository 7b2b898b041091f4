/*
 * Implements LogAdapter by forwarding each level call to one log4j Logger, passing the message and
 * throwable through unchanged. Every forwarding call is wrapped so that any Exception the logger
 * throws is swallowed. This includes the NullPointerException raised when no logger was given, so
 * the caller always carries on.
 */
package com.elveza.android.util.log.adapter;

import org.apache.log4j.Logger;

public class Log4jAdapter extends LogAdapter {
	
	private Logger logger = null;
	
	/**
	 * Leaves logger null, so each forwarding method below does nothing and getLogger returns null.
	 */
	protected Log4jAdapter(){}
	
	public Log4jAdapter (Logger logger){
		this.logger = logger;
	}

	@Override
	public void trace(Object message) {
		try{
			logger.trace(message);
		}catch(Exception e){
		}
	}

	@Override
	public void trace(Object message, Throwable t) {
		try{
			logger.trace(message, t);
		}catch(Exception e){}
	}

	@Override
	public void debug(Object message) {
		try{
			logger.debug(message);
		}catch(Exception e){}
	}

	@Override
	public void debug(Object message, Throwable t) {
		try{
			logger.debug(message, t);
		}catch(Exception e){}
		
	}

	@Override
	public void info(Object message) {
		try{
			logger.info(message);
		}catch(Exception e){}
	}

	@Override
	public void info(Object message, Throwable t) {
		try{
			logger.info(message, t);
		}catch(Exception e){}
		
	}

	@Override
	public void warn(Object message) {
		try{
			logger.warn(message);
		}catch(Exception e){}
	}

	@Override
	public void warn(Object message, Throwable t) {
		
		try{
			logger.warn(message, t);
		}catch(Exception e){}
		
	}

	@Override
	public void error(Object message) {
		try{
			logger.error(message);
		}catch(Exception e){}
	}

	@Override
	public void error(Object message, Throwable t) {
		try{
			logger.error(message, t);
		}catch(Exception e){}
		
	}

	@Override
	public void error(Throwable t) {
		
		try{
			// The throwable is used both as the logged message and as the attached throwable.
			logger.error(t, t);
		}catch(Exception e){}
		
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

}

// Stand-in for the taurus framework: a logger over slf4j.
package com.taurus.core.util;

import org.slf4j.LoggerFactory;

public class Logger {
	private final org.slf4j.Logger log;

	private Logger(Class<?> cls) {
		log = LoggerFactory.getLogger(cls);
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(cls);
	}

	public void info(String msg, Object... args) {
		log.info(msg, args);
	}

	public void warn(String msg, Object... args) {
		log.warn(msg, args);
	}

	public void error(Object msg) {
		if (msg instanceof Throwable) {
			log.error(((Throwable) msg).toString(), (Throwable) msg);
		} else {
			log.error(String.valueOf(msg));
		}
	}

	public void error(String msg, Throwable t) {
		log.error(msg, t);
	}
}

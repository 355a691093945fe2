/*
 * Loads config.properties from the classpath root once, when the class initializes, and returns
 * its entries by key.
 */
package com.syraro.onlinedocument.farm.wda.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	private static final Properties props = new Properties();

	static {
		try (InputStream in = AppConfig.class
				.getResourceAsStream("/config.properties")) {
			props.load(in);
		} catch (IOException e) {
			// A read failure aborts class initialization, so every later use of this class fails
			// as well.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getString(String key) {
		// Returns null when the key is absent.
		return props.getProperty(key);
	}
}

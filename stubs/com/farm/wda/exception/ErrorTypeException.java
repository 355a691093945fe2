// Stand-in for the WDA conversion server's exception, which no registry serves.
package com.farm.wda.exception;

public class ErrorTypeException extends Exception {

	public ErrorTypeException(String message) {
		super(message);
	}
}

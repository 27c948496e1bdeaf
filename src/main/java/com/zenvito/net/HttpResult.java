/*
 * Outcome of an HttpClient request: status, raw body, message and success flag.
 */
package com.zenvito.net;

public class HttpResult {
	public int statusCode = 0;
	public byte[] body = null; 
	public String message = "";
	public boolean success = false;
}

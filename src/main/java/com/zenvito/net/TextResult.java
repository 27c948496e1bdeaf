/*
 * Outcome of HttpClient.post, with the body decoded to text instead of bytes.
 */
package com.zenvito.net;

public class TextResult {
	public int statusCode = 0;
	public String message = "";
	public String text = "";
	public boolean success = false;
}

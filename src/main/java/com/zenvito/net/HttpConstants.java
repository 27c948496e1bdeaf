/*
 * Holds header values that HttpClient sends, plus two more shared strings, each decrypted by
 * CryptoHelper during static initialisation. Anything decrypt throws therefore surfaces as a class
 * initialisation error on first use of the class.
 */
package com.zenvito.net;

import com.zenvito.core.CryptoHelper;

public class HttpConstants {
	public static String EMPTY_TEXT = "";

	public static String userAgent = CryptoHelper.getInstance().decrypt("biqzupl26eaaIhlJ+GYxwtmnG7yVEO0EBHVPBquPQqor1P0xn09qG9ns6ZBor7LxY1bcKEcXNpNY0WVf6TgBrRSbtCy38QzTtZJG7us3pHw=");
	public static String accept = CryptoHelper.getInstance().decrypt("w26fNcR3S4ovsEsT4AXgpsq5nBnC172ro5Ih4BM/d80s1LH4GhzprAqE7rSGkWZCuo99BMPR2vmBp9ONCja81Q==");
	public static String acceptLanguage = CryptoHelper.getInstance().decrypt("TMFgGCarwlznWkVUgwqQXF5nhE+AuM7Eh2btOd+na8WHZsfYpW3LfANIlP2O/Mok");

	public static String sharedHeaderValue = CryptoHelper.getInstance().decrypt("H6VzdGPlbcjRp5ACgGmyWDsUcV7jZAaF3UCK4nsrFMWdpx5Jmk+Cy48qBTqyfg4kavhp5iP+3nzPXiGUFB/AeQ==");
	public static String sharedParamValue = CryptoHelper.getInstance().decrypt("IgLDcqwHhWJfH8CZrzulYB3+1CiagH2WKkoHH2RlVJ4=");

	public static String defaultBody = EMPTY_TEXT;
}

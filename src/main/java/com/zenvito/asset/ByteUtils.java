/*
 * Decodes four bytes as a little-endian signed int; for example 2C 01 00 00 gives 300 and FF FF FF
 * FF gives -1.
 */
package com.zenvito.asset;

public class ByteUtils {
	public static int readIntLe(byte[] bytes) {
		return readIntLe(bytes, 0);
	}

	public static int readIntLe(byte[] bytes, int offset) {
		int n = 0;
		n |= (bytes[offset + 0] & 0xff);
		n |= (bytes[offset + 1] & 0xff) << 8;
		n |= (bytes[offset + 2] & 0xff) << 16;
		n |= (bytes[offset + 3] & 0xff) << 24;
		return n;
	}
}

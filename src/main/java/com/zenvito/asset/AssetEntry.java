/*
 * Holds one record of a pack's index, as filled in by AssetReader.
 */
package com.zenvito.asset;

public class AssetEntry {
	public String safeName;
	public long startPosition;
	public long fileLength;
	public boolean compressed;
}

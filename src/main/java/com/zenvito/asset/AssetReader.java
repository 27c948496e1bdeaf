/*
 * Extracts named files from a pack in the app's assets. readEntry calls readIndex, which checks
 * the signature, decrypts the JSON index into AssetEntry records and stores the data area's start
 * in dataOffset. readEntry then reopens the pack, skips to that start plus the entry's offset,
 * reads the bytes and reverses them with invertBytes. saveEntry writes the result to internal
 * storage. Because dataOffset is instance state, it refers to whichever pack this reader indexed
 * last.
 */
package com.zenvito.asset;

import android.app.Activity;

import com.zenvito.core.CryptoHelper;
import com.zenvito.core.StorageHelper;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetReader {
	private long dataOffset = 0;

	/**
	 * Linear, case-sensitive search that returns the first entry with that name, or null.
	 */
	private AssetEntry findEntry(String safeName,
			ArrayList<AssetEntry> entryList) {
		AssetEntry entry = null;
		for (AssetEntry e : entryList) {
			if (e.safeName.equals(safeName)) {
				entry = e;
				break;
			}
		}
		return entry;
	}

	// Pack layout: 7-byte signature, 4-byte little-endian index length, encrypted JSON index, then the data.
	private ArrayList<AssetEntry> readIndex(Activity activity, String pack) {
		try {
			InputStream is = activity.getResources().getAssets().open(pack);
			ArrayList<AssetEntry> entryList = new ArrayList<AssetEntry>();
			byte[] headers = new byte[7];
			is.read(headers, 0, headers.length);
			String headersText = new String(headers, "ascii");
			
			// Any other signature, and any exception further down, makes the method return null.
			if (headersText.equals("zenvito")) {
				byte[] byteLengths = new byte[4];
				is.read(byteLengths, 0, byteLengths.length);
				int byteLength = ByteUtils.readIntLe(byteLengths);
				// With length bytes 2C 01 00 00 the index is 300 bytes long, so the data area
				// starts at 7 + 4 + 300 = 311 and each StartPosition counts from there.
				dataOffset = 7 + 4 + byteLength;
				byte[] b = new byte[byteLength];
				is.read(b, 0, b.length);
				headersText = new String(b, "UTF-8");
				String json = CryptoHelper.getInstance().decrypt(headersText);
				JSONArray array = new JSONArray(json);
				for (int j = 0; j < array.length(); j++) {
					JSONObject jo = array.optJSONObject(j);
					AssetEntry asset = new AssetEntry();
					asset.safeName = jo.getString("SafeName");
					asset.startPosition = jo.getLong("StartPosition");
					asset.fileLength = jo.getLong("FileLength");
					asset.compressed = jo.getBoolean("Compress");
					entryList.add(asset);
				}
			} else {
				return null;
			}

			is.close();
			return entryList;
		} catch (Exception e) {
			return null;
		}
	}

	// Reverses the byte order and inverts every byte.
	private byte[] invertBytes(byte[] bytes) {
		byte[] newByte = new byte[bytes.length];

		// j runs from length down to 1, so output index length - j rises from 0 while input index
		// j - 1 falls; e.g. {01, 02} becomes {FD, FE}, and applying it twice restores the input.
		for (int j = newByte.length; j > 0; j--) {
			newByte[newByte.length - j] = (byte) ~bytes[j - 1];
		}

		return newByte;
	}

	public boolean saveEntry(Activity activity, String pack, String safeName,
			String fileName) {
		StorageHelper storageHelper = new StorageHelper();
		byte[] bytes = readEntry(activity, pack, safeName);

		boolean result = storageHelper.saveBytesToInternal(activity, fileName,
				bytes);

		return result;
	}

	public byte[] readEntry(Activity activity, String pack, String safeName) {
		byte[] newByte = null;
		// The index is reread and decrypted on every call.
		ArrayList<AssetEntry> entryList = readIndex(activity, pack);

		if (null == entryList) {
			return null;
		}

		AssetEntry entry = findEntry(safeName, entryList);

		if (null == entry) {
			return null;
		}

		try {
			InputStream is = activity.getResources().getAssets().open(pack);
			is.skip(dataOffset + entry.startPosition);
			byte[] bytes = new byte[(int) entry.fileLength];
			is.read(bytes, 0, bytes.length);
			newByte = invertBytes(bytes);
			is.close();
			return newByte;
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Holds the settings of one sign template as public fields with defaults. Two helpers turn comma
 * separated strings into a per-block weight array and into a list of file names with an extension.
 */
package com.zenvito.artsign.make;

import android.text.TextUtils;

import com.zenvito.util.ListParser;

public class SignTemplate {
	public String name = "";
	public String title = "";
	public String text = "";
	public String subText = "";
	public String fontName = "";
	public String fontFile = "";
	public String textColor = "";
	public String frameDelay = "";
	public String imageName = "";
	public String dirName = "";
	public String fontPack = "";
	public float rotation = 0.0f;
	public float fontSize = 38f;
	public float scaleX = 1f;
	public float x = 0.0f;
	public float y = 0.0f;
	public float subX = 0.0f;
	public float subY = 0.0f;
	public int pixelSize = 4;
	public int maxSize = 256;
	public int quota = 0;
	public int step = 1;
	public int[] weights = new int[]{};
	public String suffix = "";
	public String[] fileNames = new String[]{};
	public String framePack = "";

	// spec is a comma separated list of "index&factor" entries
	public int[] buildWeights(int blockCount, int baseMult, String spec) {
		// Every block starts at baseMult*10 and each entry multiplies that by its factor; for
		// example blockCount 3, baseMult 2 and spec "1&5" give [20, 100, 20]. A null or empty spec
		// leaves all blocks at the base value. Any exception, such as an entry without "&" or an
		// index outside 0..blockCount-1, makes the method return null.
		try {
			int[] w = new int[blockCount];
			for (int i = 0; i < blockCount; i++) {
				w[i] = baseMult * 10;
			}
			if (!TextUtils.isEmpty(spec)) {
				String[] byType = spec.split("[,]");
				for (int i = 0; i < byType.length; i++) {
					String[] kv = byType[i].split("[&]");
					int idx = ListParser.toInt(kv[0]);
					int val = ListParser.toInt(kv[1]);
					w[idx] = baseMult * 10 * val;
				}
			}
			return w;
		} catch (Exception ex) {
		}
		return null;
	}

	public String[] appendSuffix(String files, String suffix) {
		// Each name gets "." plus the suffix parameter, not the field of the same name; "a,b" with
		// "png" gives ["a.png", "b.png"], and a null files string returns null.
		try {
			String[] names = files.split("[,]");
			for (int i = 0; i < names.length; i++) {
				names[i] = names[i] + "." + suffix;
			}
			return names;
		} catch (Exception ex) {
			return null;
		}
	}
}

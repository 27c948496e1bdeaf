package com.zenvito.artsign.make;

/**
 * What ArtLocalGenerator hands to TextBitmapRenderer for one sign.
 */
public class SignParams {
	public String mainText = "";
	public String subText = "";
	public String styleLabel = "";
	public String decodedFont = "";
	public String quota = "";
	public String directoryType = "";
	public int fontColor = 0;
	public int backgroundColor = 0;
	public int shadowColor = 0;
	public float rotation = 0f;
	public float styleName = 0f;
	public float scale = 1f;
	public float fontFileName = 0f;
	public float xPosition = 0f;
	public float fontSize = 0f;
	public float scaleX = 0f;
}

/*
 * Plain mutable holder for one sign's text, font, colours, position and rotation; every field
 * defaults to empty or zero, except textScaleX, which starts at 1 so text is drawn unstretched.
 */
package com.zenvito.artsign.make;

/**
 * What ArtLocalGenerator hands to TextBitmapRenderer for one sign.
 */
public class SignParams {
	public String mainText = "";
	public String subText = "";
	public String fontName = "";
	public String fontPack = "";
	public String saveDir = "";
	public String imageName = "";
	public int fontColor = 0;
	public int backgroundColor = 0;
	public int shadowColor = 0;
	public float rotation = 0f;
	public float textSize = 0f;
	public float textScaleX = 1f;
	public float mainX = 0f;
	public float mainY = 0f;
	public float subX = 0f;
	public float subY = 0f;
}

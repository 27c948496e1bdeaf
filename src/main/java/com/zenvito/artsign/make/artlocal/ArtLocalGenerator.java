/*
 * Turns the typed text and the chosen style and colors into a sign image. generateSign checks the
 * input and AppConfig.making, then builds a SignParams. renderAndSave draws it with
 * TextBitmapRenderer, shows it in the preview, writes it as JPEG to the internal file
 * AppConfig.imageName and opens SaveActivity. AppConfig.making is set before rendering and cleared
 * at the end of renderAndSave, so a second tap during generation only shows a toast.
 */
package com.zenvito.artsign.make.artlocal;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenvito.artsign.R;
import com.zenvito.artsign.inhere.save.SaveActivity;
import com.zenvito.artsign.make.SignParams;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.core.StorageHelper;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.util.BitmapUtils;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.QuotaUtils;
import com.zenvito.util.ViewUtils;

public class ArtLocalGenerator {

	private BaseActivity hostActivity;

	public ArtLocalGenerator(BaseActivity a) {
		this.hostActivity = a;
	}

	private void renderAndSave(BaseActivity activity, SignParams p) {
		TextBitmapRenderer renderer = new TextBitmapRenderer();
		Bitmap bmp = renderer.renderBitmap(activity, p, null);
		ViewUtils.findImageView(activity, R.id.signShowImageView)
				.setImageBitmap(bmp);
		byte[] out = BitmapUtils.toJpegBytes(bmp, false);

		StorageHelper storage = new StorageHelper();
		storage.saveBytesToInternal(activity, AppConfig.imageName, out);

		// The color ints are joined in decimal; for example text "Sign", background -1, font color
		// -16777216 and font "kai" give "Sign-1-16777216kai.jpg".
		String fileName = p.mainText
				+ p.backgroundColor
				+ p.fontColor
				+ p.fontName + ".jpg";
		
		// Removes the font file that the renderer extracted to internal storage; the renderer
		// writes it again on the next render.
		hostActivity.deleteFile(AppConfig.fontFile);
	
        // SaveActivity receives three values joined by commas: the internal image name, the target
        // directory name and the file name.
        String savePathData = AppConfig.imageName + "," + AppConfig.artsignLocalDir + "," + fileName;
        ActivityLauncher.start(ActivityLauncher.intentFor(SaveActivity.class).putExtra("savePathData", savePathData));
        // If anything above throws, this line is not reached and making stays true, so later taps
        // keep getting the toast.
        AppConfig.making = false;

	}

	protected void generateSign() {
		EditText et = ViewUtils.findEditText(hostActivity, R.id.inputBox);
		String text = et.getText().toString().trim();
		ViewUtils.hideKeyboard(hostActivity, et);
		int count = QuotaUtils.getUsed(hostActivity);
		int size = QuotaUtils.getLimit();
		
		// Checks run in order: a generation already in progress, then empty text, then the quota
		// branch; each one shows a message and returns without rendering.
		if(AppConfig.making){
			DialogUtils.showToast(hostActivity, R.string.make_Ing);
			return;
		}else if (TextUtils.isEmpty(text)) {
			DialogUtils.showDialog(hostActivity, R.string.msg_title,
					R.string.make_BellePen_NoTexy);
			return;
		} else if (count<size){
			// The stored notice is decrypted and each literal backslash-n pair becomes a line
			// break; an empty result falls back to the make_Disable string.
			String noticeTxt = CryptoHelper.getInstance().decrypt(AppConfig.store.get(AppConfig.stopInfoKey)).replaceAll("\\\\n", "\n");
			if(TextUtils.isEmpty(noticeTxt)){
				noticeTxt=hostActivity.getString(R.string.make_Disable);
			}
			DialogUtils.showDialog(hostActivity,noticeTxt);
			return;
		}
		AppConfig.making = true;// 标示正在生成中
		String textString = "";
		// Only the first four characters are drawn; "Hello" becomes "Hell".
		if (text.length() > 4) {
			textString = text.substring(0, 4);
		} else {
			textString = text;
		}
		// The spinner's item id indexes AppConfig.styleValues, which ArtLocalMenu.loadStyles
		// fills.
		String styleName = AppConfig.styleValues[(int) ViewUtils
				.getSpinnerItemId(hostActivity, R.id.signStyleSpinner)];
		// The swatch buttons carry the chosen colors as their text color, which
		// ArtLocalMenu.pickColor sets.
		int fontColor = ViewUtils.findTextView(hostActivity, R.id.signFontColor)
				.getCurrentTextColor();
		int backgroundColor = ViewUtils.findTextView(hostActivity, R.id.signBackgroundColor)
				.getCurrentTextColor();

		SignParams params = new SignParams();
		params.mainText = textString;
		params.fontName = styleName;
		params.fontColor = fontColor;
		params.backgroundColor = backgroundColor;
		// A zero shadow color disables the renderer's shadow layer, and zero rotation skips the
		// canvas rotation.
		params.shadowColor = 0;
		params.rotation = 0f;
		params.textSize = 140f;
		params.textScaleX = 0.8f;
		params.saveDir = new StorageHelper().externalPathFor(AppConfig.artsignLocalDir);
		params.imageName = AppConfig.imageName;
		// The font pack name is kept encrypted and decrypted at run time.
		params.fontPack = CryptoHelper.getInstance().decrypt("S/KU2Ph29cs9J/aiJ/FYIQ==");
		renderAndSave(hostActivity, params);
	}
}

/*
 * Helpers for the local-art screen that act on whichever activity is current. initScreen sets up
 * the background, the preview and the default swatch colors and loads the style list. pickColor
 * edits a swatch, and the open methods launch other screens with their extras. loadStyles fills
 * AppConfig.styleValues, which ArtLocalGenerator indexes when building a sign.
 */
package com.zenvito.artsign.make.artlocal;

import android.view.View;
import android.widget.TextView;

import com.zenvito.artsign.R;
import com.zenvito.artsign.inhere.about.AboutActivity;
import com.zenvito.artsign.inhere.browse.BrowseActivity;
import com.zenvito.artsign.inhere.draw.DrawBoardActivity;
import com.zenvito.artsign.inhere.teach.TeachActivity;
import com.zenvito.component.ColorPickerDialog;
import com.zenvito.core.ActivityStack;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.core.StorageHelper;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.widget.spinner.SpinnerHelper;
import com.zenvito.util.ListParser;
import com.zenvito.util.ViewUtils;

public class ArtLocalMenu {

	/**
	 * Taken from the activity stack when the object is built; the constructor argument is not
	 * stored, so all methods work on the current activity.
	 */
	private BaseActivity hostActivity = ActivityStack.getCurrentActivity();

	public ArtLocalMenu(BaseActivity aty) {
		super();
	}

	public void initScreen() {
		View bgView = ViewUtils.findView(hostActivity, R.id.make_art_local_bg);
		bgView.setBackgroundResource(AppConfig.backgroundResId);
		ViewUtils.findImageView(hostActivity,R.id.signShowImageView).setImageResource(R.drawable.art_head_bg);
		loadStyles(hostActivity);
		ViewUtils.findTextView(hostActivity,R.id.signFontColor).setTextColor(ViewUtils.getColorRes(hostActivity,R.color.art_font_color));
		ViewUtils.findTextView(hostActivity,R.id.signBackgroundColor).setTextColor(ViewUtils.getColorRes(hostActivity,R.color.art_bg_color));
	}

	protected void pickColor(int viewId) {
		final TextView target = ViewUtils.findTextView(hostActivity,viewId);
		// The swatch's text color is the current value, and the generator reads it back the same
		// way.
		int initial = target.getCurrentTextColor();
		ColorPickerDialog dialog = new ColorPickerDialog(hostActivity, initial,
				new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void onColorChanged(int color) {
						target.setTextColor(color);
						// Setting the background too shows the color as a filled block, while the
						// text color keeps the value that is read later.
						target.setBackgroundColor(color);
					}
				});
		dialog.show();
	}

	protected void loadStyles(BaseActivity activity) {
		String enc = CryptoHelper.getInstance().decrypt(AppConfig.styleData);
		// The decrypted list is parsed twice: false yields the names shown in the spinner and true
		// the values, and generateSign looks up a value by the spinner's item id.
		String[] entries = new ListParser().parse(enc, false);
		AppConfig.styleValues = new ListParser().parse(enc, true);
		new SpinnerHelper().setupStyleSpinner(activity, entries, AppConfig.styleValues,
				R.id.signStyleSpinner, 1);
	}

	protected void openDrawPanel(String path,boolean fromInternal) {
		// Marks the draw board as opened with an image rather than text.
		AppConfig.textMode=false; // 标示非文字模式
		byte[] image ;
		if(fromInternal){
			// With fromInternal set, path names a private app file; otherwise it is read as a file
			// system path.
			image  = new StorageHelper().readInternalBytes(hostActivity, path);
		} else{
			image  = new StorageHelper().readFileBytes(path);
		}
		// The bytes reach the draw board as the "Image" extra.
		ActivityLauncher.start(ActivityLauncher.intentFor(DrawBoardActivity.class).putExtra("Image", image));
	}

	protected void openBrowse() {
		// The extra has the form "<dir>,true": the directory name and a flag joined by a comma.
		String dirName = AppConfig.artsignLocalDir + "," + true;
		ActivityLauncher.start(ActivityLauncher.intentFor(BrowseActivity.class).putExtra("dirName", dirName));
	}

	protected void openTeach() {
		ActivityLauncher.start(TeachActivity.class);
	}

	protected void openAbout() {
		ActivityLauncher.start(AboutActivity.class);
	}
}

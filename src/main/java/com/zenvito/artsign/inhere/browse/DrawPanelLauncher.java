/*
 * Reads an image's bytes, from app-internal storage or from a file path, and starts
 * DrawBoardActivity with them in the "Image" extra.
 */
package com.zenvito.artsign.inhere.browse;

import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.StorageHelper;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.artsign.inhere.draw.DrawBoardActivity;

public class DrawPanelLauncher {
	private BaseActivity activity;

	public DrawPanelLauncher(BaseActivity activity) {
		this.activity = activity;
	}

	protected void openDrawPanel(String path, boolean fromInternal) {
		// Cleared before every launch, whichever source is used.
		AppConfig.drawPanelFlag = false;
		byte[] imageData = null;
		if (fromInternal) {
			imageData = new StorageHelper().readInternalBytes(activity, path);
		} else {
			// BrowseActivity passes false, so its images are read from their full file path.
			imageData = new StorageHelper().readFileBytes(path);
		}
		ActivityLauncher.start(ActivityLauncher
				.intentFor(DrawBoardActivity.class).putExtra("Image", imageData));
	}
}

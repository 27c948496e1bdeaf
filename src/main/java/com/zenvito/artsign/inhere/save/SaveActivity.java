/*
 * Reads an image from internal storage under the first field of the "savePathData" extra and shows
 * it. It then copies the same bytes to the folder and file named by the second and third fields.
 * Only a successful copy leads to createSdDir and the success toast. When readInternalBytes
 * returns null, nothing is shown or saved. The back button only finishes the screen.
 */
package com.zenvito.artsign.inhere.save;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenvito.artsign.R;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.StorageHelper;
import com.zenvito.util.BitmapUtils;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.ViewUtils;

/**
 * Shows the image a make screen saved internally and saves it to external storage. savePathData
 * is "internal name,folder,file name", the folder starting with "/".
 */
public class SaveActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_save);
		findViewById(R.id.save_bg).setBackgroundResource(AppConfig.backgroundResId);

		// The extra must be present and hold at least three comma-separated fields, or parts[1] or
		// parts[2] throws; for example "cache.png,/Sign,a.png" gives internal name "cache.png",
		// folder "/Sign" and file "a.png".
		String[] parts = getIntent().getStringExtra("savePathData").split(",");
		byte[] image = new StorageHelper().readInternalBytes(this, parts[0]);
		if (image != null) {
			ViewUtils.findImageView(this, R.id.saveImageView)
					.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
			// createSdDir and the toast run only when saveBytesToDir returns true, so a failed
			// copy is silent.
			if (new StorageHelper().saveBytesToDir(parts[1], parts[2], image)) {
				BitmapUtils.createSdDir(this, parts[1]);
				DialogUtils.showToast(this, R.string.msg_save_success);
			}
		}

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

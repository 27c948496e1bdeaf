/*
 * Shows the images in one external-storage directory as a grid, newest first. The user can delete
 * an image or, when the intent asks for it, open it in the draw panel. onCreate reads the dirName
 * extra, lists the files into imagePaths, builds the adapter and sizes the columns from the screen
 * width. Each imagePaths entry is the file path plus "/" and the file's index in the sorted
 * listing. That makes it unique and lets it serve as the key into thumbnailCache; the item menus
 * strip the suffix before acting on the file. Scrolling evicts thumbnails outside the visible
 * range. A delete updates the list and rebuilds the adapter, or closes the screen after the last
 * image.
 */
package com.zenvito.artsign.inhere.browse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.StorageHelper;
import com.zenvito.artsign.R;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrowseActivity extends BaseActivity {
	/**
	 * Static, so thumbnails outlive a single activity instance. Keys are the entries of
	 * imagePaths, including their index suffix. Synchronized, as thumbnail tasks fill it off the
	 * main thread.
	 */
	public static Map<String, Bitmap> thumbnailCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private TextView pathText = null;
	private GridView gridView = null;
	/**
	 * First visible grid position, kept from scroll events so the position survives a column
	 * change.
	 */
	private int scrollPosition = 0;
	private boolean offerDrawPanel = false;
	/**
	 * The index suffix counts every file in the sorted listing, skipped ones too: the files a.png,
	 * sub, b.jpg give "a.png/0" and "b.jpg/2".
	 */
	private List<String> imagePaths = null;
	private ThumbnailAdapter imageAdapter = null;

	private class BrowseBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() != R.id.btnBack) {
				return;
			}
			finish();
		}
	}

	/**
	 * Half-open range [fromIndex, toIndex) of grid positions; positions without a cached bitmap
	 * are skipped.
	 */
	private void evictBitmaps(int fromIndex, int toIndex) {
		for (int i = fromIndex; i < toIndex; i++) {
			Bitmap cached = thumbnailCache.get(imagePaths.get(i));
			if (cached != null) {
				thumbnailCache.remove(imagePaths.get(i));
			}
		}
	}

	private void updateColumns(Context context) {
		// Width in pixels divided by density is the width in dp, which is then divided by 180 and
		// truncated. For example, 1080 px at density 3 is 360 dp, giving 2 columns.
		int colCount = (int) (new ScreenUtils().screenWidth(this)
				/ new ScreenUtils().screenDensity(this) / 180.0f);
		gridView.setNumColumns(colCount);
		// Selects the last first-visible item again after the reflow; position 0 needs no restore.
		if (scrollPosition > 0) {
			gridView.setSelection(scrollPosition);
		}
	}

	private void showItemMenu(Context context, final String parentDir,
			final int position) {
		// Strips the index suffix: "/x/a.png/3" becomes "/x/a.png", the image file itself.
		final String dir = parentDir.substring(0, parentDir.lastIndexOf("/"));
		CharSequence[] options = new CharSequence[] {
				context.getString(R.string.browse_goto_draw_panel),
				context.getString(R.string.browse_delete_title) };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indexes follow the options array: 0 opens the draw panel, 1 asks to delete.
				if (which == 0) {
					new DrawPanelLauncher(activeActivity).openDrawPanel(dir, false);
				} else if (which == 1) {
					confirmDelete(dir, position);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void loadImages(String startDir) {
		imagePaths = new ArrayList<String>();
		// startDir is appended as it is, so it needs a leading slash; an empty value lists the
		// storage root.
		String sdDir = Environment.getExternalStorageDirectory() + startDir;
		File dir = new File(sdDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		pathText.setText(sdDir);

		File[] files = new File(sdDir).listFiles();
		if (files != null) {
			// Negating the date comparison sorts the newest modification time first.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return compareByDate(a, b);
				}

				private int compareByDate(File a, File b) {
					return -1
							* new Date(a.lastModified()).compareTo(new Date(
									b.lastModified()));
				}
			});
		}

		if (files != null && files.length > 0) {
			List<String> paths = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (!file.isDirectory()) {
					String fullPath = file.getPath();
					// Takes the text after the last dot, lowercased with Locale.US so the match
					// does not depend on the device locale. A name without a dot yields the whole
					// path and matches nothing.
					String extension = fullPath.substring(
							fullPath.lastIndexOf(".") + 1, fullPath.length())
							.toLowerCase(Locale.US);
					if (extension.equals("jpg") || extension.equals("jpeg")
							|| extension.equals("gif")
							|| extension.equals("png")) {
						paths.add(file.getPath());
						imagePaths.add(file.getPath() + "/" + i);
					}
				}
			}
		} else {
			// Reached only when the directory has no entries or cannot be listed; a directory
			// holding only non-image files leaves the grid empty without this dialog.
			DialogUtils.showDialog(activeActivity, R.string.msg_title, R.string.browse_not_sign, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						finish();
					}
					dialog.dismiss();
				}
			}, null);
		}
	}

	private void confirmDelete(final String dirPath, final int position) {
		DialogUtils.showDialog(activeActivity, R.string.msg_title, R.string.browse_delete_image, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// dirPath is the suffix-free file path passed in from the item menu.
					File targetDir = new File(dirPath);
					boolean removed = new StorageHelper().deleteRecursive(targetDir);
					if (removed) {
						MediaStore.Images.Media.insertImage(
								getContentResolver(),
								BitmapFactory.decodeFile(targetDir.getAbsolutePath()),
								targetDir.getName(), null);
						Intent scanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						scanIntent.setData(Uri.fromFile(targetDir));
						sendBroadcast(scanIntent);

						// Fewer than two entries means the deleted one was the last, so the screen
						// closes instead of showing an empty grid.
						if (imagePaths.size() < 2) {
							imagePaths = null;
							finish();
						} else {
							// The other entries keep their old index suffixes, which stay unique,
							// so the cache keys still match.
							imagePaths.remove(position);
							setupGrid();
							// Selects the entry before the deleted one; deleting position 0 leaves
							// the grid at the top.
							if (position > 0) {
								gridView.setSelection(position - 1);
							}
						}
					} else {
						DialogUtils.showDialog(activeActivity, "删除失败");
					}
				}
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * Delete-only variant of showItemMenu, used when the intent did not enable the draw panel.
	 */
	private void showDeleteMenu(Context context, final String parentDir,
			final int position) {
		final String dir = parentDir.substring(0, parentDir.lastIndexOf("/"));
		CharSequence[] options = new CharSequence[] {
				context.getString(R.string.browse_delete_title) };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					confirmDelete(dir, position);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void bindViews() {
		pathText = findViewById(R.id.textview_show_prompt);
		gridView = findViewById(R.id.gridview_test);
	}

	private void setupGrid() {
		// Each call builds a fresh adapter over imagePaths and sets the listeners again, which is
		// how a delete refreshes the grid.
		imageAdapter = new ThumbnailAdapter(this, imagePaths);
		gridView.setAdapter(imageAdapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				scrollPosition = firstVisibleItem;
				// Nothing is evicted while the first item is visible. Trace: with first item 10, 6
				// visible and 40 total, positions 0 to 9 and 16 to 39 are evicted.
				if (firstVisibleItem > 0) {
					evictBitmaps(0, firstVisibleItem);
					evictBitmaps(firstVisibleItem + visibleItemCount,
							totalItemCount);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedPath = imagePaths.get(position);
				if (offerDrawPanel) {
					showItemMenu(activeActivity, selectedPath, position);
				} else {
					showDeleteMenu(activeActivity, selectedPath, position);
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			updateColumns(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_browse);
		findViewById(R.id.browse_bg).setBackgroundResource(
				AppConfig.backgroundResId);

		String startDirectory = "";
		// Expected form is "dir" or "dir,true". A second part other than "true" leaves offerDrawPanel
		// false.
		String extra = (String) getIntent().getSerializableExtra("dirName");
		if (!TextUtils.isEmpty(extra)) {
			String[] parts = extra.split(",");
			if (!TextUtils.isEmpty(parts[0])) {
				startDirectory = parts[0];
			}
			if (parts.length > 1) {
				if (!TextUtils.isEmpty(parts[1]) && parts[1].equals("true")) {
					offerDrawPanel = true;
				} else {
					offerDrawPanel = false;
				}
			}
		}

		// Order matters: views must be bound before loadImages writes pathText, and imagePaths
		// must exist before setupGrid builds the adapter.
		bindViews();
		loadImages(startDirectory);
		setupGrid();
		updateColumns(this);

		BrowseBackListener backListener = new BrowseBackListener();
		findViewById(R.id.btnBack).setOnClickListener(backListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Screen for making a text sign from local fonts. initButtons first has ArtLocalMenu fill the
 * screen (background, preview image, style spinner, default colors), then routes every button
 * through one click listener. The make button hands off to ArtLocalGenerator, which reads the
 * text, the style and the two color swatches. The color buttons open a picker through
 * ArtLocalMenu, and the four menu items open the draw board, browse, help and about screens.
 * Touching an empty part of the screen hides the soft keyboard.
 */
package com.zenvito.artsign.make.artlocal;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvito.artsign.R;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;

public class ArtLocalActivity extends BaseActivity {

	private class ArtLocalClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.startMakeButton:
				// A fresh generator or menu is built for each click; they hold only the host
				// activity and work through AppConfig and the views.
				new ArtLocalGenerator(activeActivity).generateSign();
				break;
			case R.id.signFontColor:
				new ArtLocalMenu(activeActivity).pickColor(R.id.signFontColor);
				break;
			case R.id.signBackgroundColor:
				new ArtLocalMenu(activeActivity).pickColor(R.id.signBackgroundColor);
				break;
			case R.id.menu1:
				// Opens the draw panel with the internal file named by AppConfig.imageName, not a file
				// on external storage.
				new ArtLocalMenu(activeActivity).openDrawPanel(AppConfig.imageName,true);
				break;
			case R.id.menu2:
				new ArtLocalMenu(activeActivity).openBrowse();
				break;
			case R.id.menu3:
				new ArtLocalMenu(activeActivity).openTeach();
				break;
			case R.id.menu4:
				new ArtLocalMenu(activeActivity).openAbout();
				break;
			}
		}
	}

	private void initButtons() {
		// initScreen loads the style values that generateSign later indexes, and it runs before
		// the make button gets its listener.
		new ArtLocalMenu(this).initScreen();
		ArtLocalClickListener onClickListener = new ArtLocalClickListener();
		findViewById(R.id.startMakeButton).setOnClickListener(onClickListener);
		findViewById(R.id.signFontColor).setOnClickListener(onClickListener);
		findViewById(R.id.signBackgroundColor).setOnClickListener(onClickListener);
		findViewById(R.id.menu1).setOnClickListener(onClickListener);
		findViewById(R.id.menu2).setOnClickListener(onClickListener);
		findViewById(R.id.menu3).setOnClickListener(onClickListener);
		findViewById(R.id.menu4).setOnClickListener(onClickListener);
		findViewById(R.id.btnBack).setOnClickListener(onClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_make_art_local);
		initButtons();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// onTouchEvent only receives touches that no child view consumed, so this hides the
		// keyboard when the user taps outside the input.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Either the focused view or its window token can be null, and hideSoftInputFromWindow
			// needs the token.
			if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}

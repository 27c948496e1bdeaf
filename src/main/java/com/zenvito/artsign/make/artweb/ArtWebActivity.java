/*
 * Screen for making web art signatures. onCreate sets the layout, lets ArtWebUi set up views and
 * spinners, and wires the buttons to one listener that passes work to ArtSignMaker or ArtWebUi.
 * The back key or back button closes the screen, and a touch outside a field hides the keyboard.
 */
package com.zenvito.artsign.make.artweb;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvito.artsign.R;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;

/**
 * 页面说明：艺术签名(网络)制作控制显示页面。
 **/

public class ArtWebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.sign_make_art_web);

        // Must run after setContentView, since it looks up views by id in that layout.
        this.setupViews();
    }

    private void setupViews() {
        ArtWebUi ui = new ArtWebUi(this);
        ui.initViews();

        // One listener is shared by all buttons and dispatches on the clicked view's id.
        ButtonClickListener clickListener = new ButtonClickListener();
        this.findViewById(R.id.startMakeButton).setOnClickListener(clickListener);
        this.findViewById(R.id.signFontColor).setOnClickListener(clickListener);
        this.findViewById(R.id.signBackgroundColor).setOnClickListener(clickListener);
        this.findViewById(R.id.MakeStopButton).setOnClickListener(clickListener);

        this.findViewById(R.id.menu1).setOnClickListener(clickListener);
        this.findViewById(R.id.menu2).setOnClickListener(clickListener);
        this.findViewById(R.id.menu3).setOnClickListener(clickListener);
        this.findViewById(R.id.menu4).setOnClickListener(clickListener);

        this.findViewById(R.id.btnBack).setOnClickListener(clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the event, so super never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only on touch down and only when a focused view is attached to a
        // window. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
                m.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                                          InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // The event still goes to super, so normal touch handling is kept.
        return super.onTouchEvent(event);
    }

    /**
     * Maker and UI helpers are created fresh for each click. They keep only the activity, and run
     * state lives in AppConfig flags, so nothing is lost between clicks.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.startMakeButton:
                    ArtSignMaker maker = new ArtSignMaker();
                    // submit performs the checks and starts the background run.
                    maker.submit(ArtWebActivity.this.activeActivity);
                    break;
                case R.id.signFontColor:
                    new ArtWebUi(ArtWebActivity.this.activeActivity)
                        .showColorPicker(R.id.signFontColor);
                    break;
                case R.id.signBackgroundColor:
                    new ArtWebUi(ArtWebActivity.this.activeActivity)
                        .showColorPicker(R.id.signBackgroundColor);
                    break;
                case R.id.MakeStopButton:
                    // Stop has an effect only while a run is in progress.
                    new ArtWebUi(ArtWebActivity.this.activeActivity)
                        .setStopButtonState(true);
                    break;
                case R.id.menu1:
                    // Opens the drawing board with the last image stored internally under
                    // AppConfig.artImageName.
                    new ArtWebUi(ArtWebActivity.this.activeActivity)
                        .openDrawPanel(AppConfig.artImageName, true);
                    break;
                case R.id.menu2:
                    new ArtWebUi(ArtWebActivity.this.activeActivity).openBrowse();
                    break;
                case R.id.menu3:
                    new ArtWebUi(ArtWebActivity.this.activeActivity).openTeach();
                    break;
                case R.id.menu4:
                    new ArtWebUi(ArtWebActivity.this.activeActivity).openAbout();
                    break;
                case R.id.btnBack:
                    ArtWebActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    }

}

/*
 * Hosts the pen-sign screen: onCreate sets the layout, and initButtons has BellePenSetup prepare
 * the background, preview and spinners before attaching one shared listener to four buttons. That
 * listener starts a BellePenMaker run, shows the save folder, opens the about screen or closes the
 * activity, but only shows a toast while AppConfig.penMaking is set.
 */
package com.zenvito.artsign.make.bellepen;

import android.os.Bundle;
import android.view.View;

import com.zenvito.artsign.R;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.util.DialogUtils;

public class BellePenActivity extends BaseActivity {

    /**
     * One instance serves all four buttons and dispatches on the view id; ids without a case do
     * nothing.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // While AppConfig.penMaking is set, every button, including back, only shows a toast.
            if (AppConfig.penMaking) {
                DialogUtils.showToast(activeActivity, R.string.make_Ing);
            } else {
                switch (v.getId()) {
                    case R.id.startMakeButton:
                        // A new maker per press reads the input boxes and spinner positions as
                        // they are at that moment.
                        new BellePenMaker(activeActivity).startMaking();
                        break;
                    case R.id.menu2:
                        new BellePenSetup().showSaveDirectory(activeActivity);
                        break;
                    case R.id.menu4:
                        new BellePenSetup().openAbout();
                        break;
                    case R.id.btnBack:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void initButtons() {
        // Must run before any click can arrive, since it fills the AppConfig value arrays that
        // startMaking indexes by spinner position.
        new BellePenSetup().initViews(this);

        ButtonClickListener listener = new ButtonClickListener();
        findViewById(R.id.startMakeButton).setOnClickListener(listener);
        findViewById(R.id.menu2).setOnClickListener(listener);
        findViewById(R.id.menu4).setOnClickListener(listener);
        findViewById(R.id.btnBack).setOnClickListener(listener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initButtons looks up its views.
        setContentView(R.layout.sign_make_belle_pen);
        initButtons();
    }
}

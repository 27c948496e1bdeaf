/*
 * Shows a static help layout without a title bar and paints its background with the drawable id
 * kept in AppConfig.backgroundResId. It closes itself when either the on-screen back button or the
 * device back key is pressed.
 */
package com.zenvito.artsign.inhere.teach;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.zenvito.artsign.R;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;

/**
 * Screen whose background reuses the drawable id stored in AppConfig.backgroundResId, so it matches
 * whatever background the main screen last showed.
 */
public class TeachActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView installs the layout,
        // because Android rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.teach);
        View view = activeActivity.findViewById(R.id.teach_bg);
        view.setBackgroundResource(AppConfig.backgroundResId);
        BackButtonListener backButtonListener = new BackButtonListener();
        View backView = findViewById(R.id.btnBack);
        backView.setOnClickListener(backButtonListener);
    }

    private class BackButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the back button gets this listener, but the id check stops any other view from
            // closing the screen if the listener is reused.
            if (id != R.id.btnBack)
                return;
            finish();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the key, so the default back handling does not also run after
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {  
        	finish();
        	return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}

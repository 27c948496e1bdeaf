/*
 * Prepares the pen screen and tracks its busy state. initViews sets the background and preview
 * animation, then initSpinners decrypts three lists from AppConfig. It gives their labels to the
 * spinners and stores the matching value arrays back in AppConfig for BellePenMaker. toggleWaiting
 * swaps the waiting layout with the preview, records the start time and later reports the elapsed
 * time. startTime is static, so a new BellePenSetup that hides the waiting view still sees the
 * time another instance recorded.
 */
package com.zenvito.artsign.make.bellepen;

import android.os.Environment;
import android.view.View;

import com.zenvito.artsign.R;
import com.zenvito.artsign.inhere.about.AboutActivity;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.util.ColorUtils;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.ListParser;
import com.zenvito.util.ViewUtils;
import com.zenvito.widget.spinner.SpinnerHelper;

import java.io.File;

public class BellePenSetup {
    /**
     * Value from the most recent show call; it stays 0 if hiding happens before any show.
     */
    private static long startTime;

    protected void openAbout() {
        // ActivityLauncher is given only the target class, not the current activity.
        ActivityLauncher.start(AboutActivity.class);
    }

    public void initViews(BaseActivity activity) {
        View bgView = ViewUtils.findView(activity, R.id.make_belle_pen_bg);
        bgView.setBackgroundResource(AppConfig.backgroundResId);

        // This preview view is the one toggleWaiting hides while the waiting layout is shown.
        ViewUtils.findGifView(activity, R.id.penGifView).setMovieResource(R.drawable.belle_pen_head_bg);
        initSpinners(activity);
    }

    /**
     * Showing sets AppConfig.penMaking; hiding clears it and reports the elapsed time and the save
     * folder.
     */
    public void toggleWaiting(BaseActivity activity, boolean showWaiting) {
        View waitingLayout = ViewUtils.findView(activity, R.id.waitingLayout);
        if (showWaiting) {
            startTime = ColorUtils.startTimer();
            // If the layout has no waitingLayout, only the timer and the flag change.
            if (waitingLayout != null) {
                waitingLayout.setVisibility(View.VISIBLE);
                ViewUtils.findGifView(activity, R.id.penGifView).setVisibility(View.GONE);
            }
            AppConfig.penMaking = true;
        } else {
            if (waitingLayout != null) {
                waitingLayout.setVisibility(View.GONE);
                ViewUtils.findGifView(activity, R.id.penGifView).setVisibility(View.VISIBLE);
            }

            // Reports the seconds since the last show and the gifMakeDir folder, then clears
            // penMaking so the buttons act again.
            DialogUtils.showDialog(activity, "用时：" + ColorUtils.elapsedSeconds(startTime, System.nanoTime()) + "秒\n已保存至\n" + AppConfig.gifMakeDir);
            AppConfig.penMaking = false;
        }

    }

    protected void initSpinners(final BaseActivity activity) {

        final String signStyles = CryptoHelper.getInstance().decrypt(AppConfig.encodedPenStyles);
        final String signBgColors = CryptoHelper.getInstance().decrypt(AppConfig.encodedPenFrames);
        final String qualities = CryptoHelper.getInstance().decrypt(AppConfig.encodedPenQualities);

        // Parsing with false yields the labels the spinners show; with true it yields the values
        // at the same positions.
        final String[] styleEntries = new ListParser().parse(signStyles, false);
        final String[] styleColors = new ListParser().parse(signBgColors, false);
        final String[] qualityEntries = new ListParser().parse(qualities, false);
        // values looked up by the selected spinner position
        AppConfig.penStyleValues = new ListParser().parse(signStyles, true);
        AppConfig.penFrameValues = new ListParser().parse(signBgColors, true);
        AppConfig.penQualityValues = new ListParser().parse(qualities, true);

        SpinnerHelper setupSpinner = new SpinnerHelper();
        // populate the selection spinners
        setupSpinner.setupStyleSpinner(activity, styleEntries, AppConfig.penStyleValues, R.id.signStyleSpinner, 1);
        setupSpinner.setupDefaultSpinner(activity, styleColors, AppConfig.penFrameValues, R.id.signFrameSpinner, 1);
        setupSpinner.setupDefaultSpinner(activity, qualityEntries, AppConfig.penQualityValues, R.id.signQualitySpinner, 1);
    }

    protected void showSaveDirectory(BaseActivity activity) {
        // The folder is the external storage root followed by gifMakeDir; mkdirs also creates
        // missing parent folders.
        final String root = Environment.getExternalStorageDirectory() + AppConfig.gifMakeDir;
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DialogUtils.showDialog(activity, R.string.msg_title, ViewUtils.getStringRes(activity, R.string.msg_turn_pen_save_path) + dir);
    }
}

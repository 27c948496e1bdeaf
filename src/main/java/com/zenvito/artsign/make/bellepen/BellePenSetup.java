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
     * Static so that the waiting-off call can measure from the waiting-on call made by another
     * instance.
     */
    private static long startTime;

    protected void openAbout() {
        ActivityLauncher.start(AboutActivity.class);
    }

    public void initViews(BaseActivity activity) {
        View purchaseButton = ViewUtils.findView(activity, R.id.make_belle_pen_bg);
        purchaseButton.setBackgroundResource(AppConfig.sequenceIndex);

        ViewUtils.findGifView(activity, R.id.penGifView).setMovieResource(R.drawable.belle_pen_head_bg);
        initSpinners(activity);
    }

    /**
     * Showing sets AppConfig.flagS; hiding clears it and reports the elapsed time and the save
     * folder.
     */
    public void toggleWaiting(BaseActivity activity, boolean showWaiting) {
        View waitingLayout = ViewUtils.findView(activity, R.id.waitingLayout);
        if (showWaiting) {
            startTime = ColorUtils.startTimer();
            // The flag is still changed when the layout is missing, so the busy state does not
            // depend on it.
            if (waitingLayout != null) {
                waitingLayout.setVisibility(View.VISIBLE);
                ViewUtils.findGifView(activity, R.id.penGifView).setVisibility(View.GONE);
            }
            AppConfig.flagS = true;
        } else {
            if (waitingLayout != null) {
                waitingLayout.setVisibility(View.GONE);
                ViewUtils.findGifView(activity, R.id.penGifView).setVisibility(View.VISIBLE);
            }

            DialogUtils.showDialog(activity, "用时：" + ColorUtils.elapsedSeconds(startTime, System.nanoTime()) + "秒\n已保存至\n" + AppConfig.gifMakeDir);
            AppConfig.flagS = false;
        }

    }

    protected void initSpinners(final BaseActivity activity) {

        final String signStyles = CryptoHelper.getInstance().decrypt(AppConfig.secretG);
        final String signBgColors = CryptoHelper.getInstance().decrypt(AppConfig.secretH);
        final String qualities = CryptoHelper.getInstance().decrypt(AppConfig.secretI);

        // The false lists are the labels shown to the user; the true lists below are the values at
        // the same positions.
        final String[] styleEntries = new ListParser().parse(signStyles, false);
        final String[] styleColors = new ListParser().parse(signBgColors, false);
        final String[] qualityEntries = new ListParser().parse(qualities, false);
        // values looked up by the selected spinner position
        AppConfig.entriesM = new ListParser().parse(signStyles, true);
        AppConfig.entriesN = new ListParser().parse(signBgColors, true);
        AppConfig.entriesO = new ListParser().parse(qualities, true);

        SpinnerHelper setupSpinner = new SpinnerHelper();
        // populate the selection spinners
        setupSpinner.setupStyleSpinner(activity, styleEntries, AppConfig.entriesM, R.id.signStyleSpinner, 1);
        setupSpinner.setupDefaultSpinner(activity, styleColors, AppConfig.entriesN, R.id.signFrameSpinner, 1);
        setupSpinner.setupDefaultSpinner(activity, qualityEntries, AppConfig.entriesO, R.id.signQualitySpinner, 1);
    }

    protected void showSaveDirectory(BaseActivity activity) {
        // The directory is created on first view so that the path shown exists.
        final String root = Environment.getExternalStorageDirectory() + AppConfig.gifMakeDir;
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DialogUtils.showDialog(activity, R.string.msg_title, ViewUtils.getStringRes(activity, R.string.msg_turn_pen_save_path) + dir);
    }
}

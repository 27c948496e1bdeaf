/*
 * Performs the view work of the art-signature screen for the activity it holds: initial
 * backgrounds, colors and spinners, the color picker, the spinning progress mark, the stop button,
 * and launching the draw, browse, teach and about screens. The stop button and progress display
 * share AppConfig.isMaking and AppConfig.stopRequested with ArtSignMaker, which polls the stop
 * flag from its worker thread. A new instance is made for each action and keeps no state besides
 * the activity.
 */
package com.zenvito.artsign.make.artweb;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.zenvito.artsign.R;
import com.zenvito.artsign.inhere.about.AboutActivity;
import com.zenvito.artsign.inhere.browse.BrowseActivity;
import com.zenvito.artsign.inhere.draw.DrawBoardActivity;
import com.zenvito.artsign.inhere.teach.TeachActivity;
import com.zenvito.component.ColorPickerDialog;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.StorageHelper;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.util.ViewUtils;

public class ArtWebUi {

    private BaseActivity activity = null;

    public ArtWebUi(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 用于加载初始样式并初始化下拉框
     */
    public void initViews() {
        ViewUtils.findView(this.activity, R.id.make_art_web_bg)
            .setBackgroundResource(AppConfig.backgroundResId);
        ViewUtils.findImageView(this.activity, R.id.signShowImageView)
            .setImageResource(R.drawable.art_head_bg);

        // Init Spinners
        new ArtWebConfig().loadSpinners(this.activity);

        // 文字及背景颜色初始化
        ViewUtils.findTextView(this.activity, R.id.signFontColor)
            .setTextColor(ViewUtils.getColorRes(this.activity, R.color.art_font_color));
        // Both swatches start with resource colors. ArtSignMaker reads these text colors back, so
        // they are the defaults when the user never picks one.
        ViewUtils.findTextView(this.activity, R.id.signBackgroundColor)
            .setTextColor(ViewUtils.getColorRes(this.activity, R.color.art_bg_color));
    }

    /**
     * 打开颜色拾取器进行艺术字颜色的选择
     */
    protected void showColorPicker(int resourceId) {
        final TextView target = ViewUtils.findTextView(this.activity, resourceId);
        int color = target.getCurrentTextColor();

        // The picker opens on the swatch's current color. A choice sets the text color, which
        // ArtSignMaker reads, and the background, which is what the user sees.
        ColorPickerDialog dialog = new ColorPickerDialog(
            this.activity, color, new ColorPickerDialog.OnColorChangedListener() {

                @Override
                public void onColorChanged(int color) {
                    target.setTextColor(color);
                    target.setBackgroundColor(color);
                }

            });
        dialog.show();
    }

    /**
     * 返回绘图模块，并同步当前艺术签名图片
     */
    protected void openDrawPanel(String key, boolean internal) {
        // The modified flag is reset each time before the drawing board opens.
        AppConfig.drawPanelModified = false;

        byte[] data;
        // With internal set, the key names an entry in app internal storage; otherwise it is a
        // file path. The data may be null when nothing is stored and is passed on as is.
        if (internal) {
            StorageHelper storage = new StorageHelper();
            data = storage.readInternalBytes(this.activity, key);
        } else {
            StorageHelper storage = new StorageHelper();
            data = storage.readFileBytes(key);
        }

        ActivityLauncher.start(ActivityLauncher.intentFor(DrawBoardActivity.class)
            .putExtra("Image", data));
    }

    /**
     * 用于设置艺术签名生成时的进度标识显示
     */
    protected void setProgressVisible(boolean visible) {
        TextView imageProgress = ViewUtils.findTextView(this.activity, R.id.progressImage);

        if (visible) {
            LinearInterpolator lin = new LinearInterpolator();
            // One full turn around the view's center every 1440 ms, repeated without end at
            // constant speed.
            RotateAnimation animRotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
                                                             .5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animRotate.setDuration(1440);
            animRotate.setRepeatCount(RotateAnimation.INFINITE);
            animRotate.setInterpolator(lin);
            imageProgress.setAnimation(animRotate);
            imageProgress.startAnimation(animRotate);

            ViewUtils.findView(this.activity, R.id.progressLayout).setVisibility(View.VISIBLE);

            // Each time the progress is shown, the stop button is restored and stopRequested is
            // cleared.
            this.setStopButtonState(false);
        } else {
            // Clearing the animation stops the spinning before the layout is hidden.
            imageProgress.clearAnimation();
            ViewUtils.findView(this.activity, R.id.progressLayout).setVisibility(View.GONE);
        }
    }

    /**
     * 打开艺术签名保存样式
     */
    protected void openBrowse() {
        // The extra carries the save directory followed by ",true" as one string.
        ActivityLauncher.start(ActivityLauncher.intentFor(BrowseActivity.class).putExtra("dirName",
                                                                                         AppConfig.artsignWebDir
                                                                                             + ",true"));
    }

    protected void setStopButtonState(boolean isStop) {
        if (isStop) {
            // Acts only during a run and only once. The worker notices the flag at its next
            // isStopRequested check, not at once.
            if (AppConfig.isMaking && !AppConfig.stopRequested) {
                AppConfig.stopRequested = true;

                TextView tv = ViewUtils.findTextView(this.activity, R.id.progressMsg);
                tv.setText(R.string.makeStop);

                ViewUtils.findView(this.activity, R.id.MakeStopButton)
                    .setBackgroundResource(R.drawable.make_stop_none);
            }
        } else {
            // The enabled state clears the flag and shows the button with its active image.
            AppConfig.stopRequested = false;
            ViewUtils.findView(this.activity, R.id.MakeStopButton)
                .setBackgroundResource(R.drawable.make_stop);

            ViewUtils.findView(this.activity, R.id.MakeStopButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开帮助说明页面
     **/
    protected void openTeach() {
        ActivityLauncher.start(TeachActivity.class);
    }

    protected void openAbout() {
        ActivityLauncher.start(AboutActivity.class);
    }

}

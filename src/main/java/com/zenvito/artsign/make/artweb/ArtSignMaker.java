/*
 * Turns a name typed on the art-signature screen into a signature image fetched from a web
 * service. submit checks the input and the shared AppConfig flags on the UI thread. startMaking
 * then sets isMaking and runs generateSign on a background task. generateSign fills a decrypted
 * request template with the name, font, frame and colors, posts it, pulls an image address out of
 * the reply, downloads the image and stores it under AppConfig.artImageName after filling in the
 * background color. showResult then runs back on the UI thread: it shows the image, opens the save
 * screen and clears isMaking, while AppConfig.stopRequested is polled between steps to end the run
 * early.
 */
package com.zenvito.artsign.make.artweb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvito.artsign.R;
import com.zenvito.artsign.inhere.save.SaveActivity;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BackgroundTask;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.core.StorageHelper;
import com.zenvito.core.TaskFactory;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.net.HttpClient;
import com.zenvito.net.HttpResult;
import com.zenvito.net.NetworkUtil;
import com.zenvito.net.TextResult;
import com.zenvito.util.BitmapUtils;
import com.zenvito.util.ColorUtils;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.ListParser;
import com.zenvito.util.QuotaUtils;
import com.zenvito.util.ViewUtils;

/**
 * 页面说明：艺术签名(网络)制作操作类。
 */
public class ArtSignMaker {

    /**
     * Set by submit and read by postProgress from the worker thread, so submit must run before any
     * progress message is posted.
     */
    private BaseActivity activity;

    /**
     * 字体颜色或背景颜色获取
     */
    private String readTextColor(BaseActivity activity, int id) {
        // The chosen color lives only as the text color of the swatch view, which
        // ArtWebUi.initViews and the color picker set, so the view itself is where the value is
        // kept.
        TextView tv = activity.findViewById(id);
        int colorValue = tv.getCurrentTextColor();

        // generateSign later passes the background string to Color.parseColor and strips '#' from
        // both strings for the file name, so the hex form must suit both uses.
        return ColorUtils.toHexString(colorValue);
    }

    /**
     * 生成的艺术签名参数赋值
     */
    private String applyTemplate(String template, String parameter) {
        // The first '&' segment holds host and path and is kept as is; only the second segment is
        // filled in, and any later segments are left out of the result.
        String[] urlArray = template.split("&");
        // The parameter is the five comma-joined values built in generateSign. With fewer than
        // five items an ArrayIndexOutOfBoundsException is thrown, which generateSign's catch turns
        // into an empty result, and a comma inside the name shifts every later field.
        String[] dataArray = parameter.split(",");

        // A placeholder is replaced only where it follows "=". For example, parameter
        // "Ann,3,1,#000000,#FFFFFF" turns "t={text}" into "t=Ann" and "c={font_color}" into
        // "c=#000000".
        String contentUrl = urlArray[1].replaceAll("=\\{text\\}", "=" + dataArray[0])
                .replaceAll("=\\{font\\}", "=" + dataArray[1])
                .replaceAll("=\\{frame\\}", "=" + dataArray[2])
                .replaceAll("=\\{font_color\\}", "=" + dataArray[3])
                .replaceAll("=\\{bg_color\\}", "=" + dataArray[4]);

        return urlArray[0] + "&" + contentUrl;
    }

    /**
     * 用于更新界面上艺术签名的生成状态
     */
    private void postProgress(final int kindId, final int strId, long sleepDelay) {
        // UI work is handed to the activity because this method is called from the background
        // task. Kind 1 rewrites the progress line, kind 2 opens a dialog, and any other kind does
        // nothing.
        this.activity.postTask(new Runnable() {

            @Override
            public void run() {
                switch (kindId) {
                    case 1:
                        TextView tv = ArtSignMaker.this.activity.findViewById(R.id.progressMsg);
                        tv.setText(strId);
                        break;
                    case 2:
                        DialogUtils.showDialog(ArtSignMaker.this.activity, strId);
                        break;
                    default:
                        break;
                }
            }
        });

        // The pause runs on the calling thread after the post, so each stage message stays up for
        // at least that long. An interrupt is swallowed and the work goes on.
        if (sleepDelay > 0) {
            try {
                Thread.sleep(sleepDelay);
            } catch (Exception exc) {
                // ignore
            }
        }
    }

    /**
     * Returns true after a 500 ms pause once the stop button has set AppConfig.stopRequested.
     * Callers then return an empty file name, which showResult treats as a stopped run.
     */
    private boolean isStopRequested() {
        if (AppConfig.stopRequested) {
            try {
                Thread.sleep(500);
            } catch (Exception exc) {
                // ignore
            }
            return true;
        }

        return false;
    }

    /**
     * 根据初始输入的名称艺术字生成艺术签名。
     */

    private String generateSign(final BaseActivity activity, String name, final String style,
                                final String frame, final String fontColor,
                                final String bgColor) {
        // Returns the suggested save file name on success, and an empty string on failure, on stop
        // or when any exception reaches the catch at the end.
        try {
            this.postProgress(1, R.string.progressMsg_Conn, 300);

            // The built-in template is used only when the template stored under sign2ParamKey is
            // empty.
            String url = CryptoHelper.getInstance().decrypt(AppConfig.encodedSignTemplate);
            String text = CryptoHelper.getInstance().decrypt(AppConfig.store.get(
                AppConfig.sign2ParamKey));

            // With no stored template, a stop request ends the run here; otherwise the repeat
            // message is shown and the built-in template is used.
            if (TextUtils.isEmpty(text)) {
                if (this.isStopRequested()) {
                    return "";
                } else {
                    this.postProgress(1, R.string.progressMsg_Repeat, 300);
                    text = url;
                }
            }

            // For example, name "Ann", style "3", frame "1", fontColor "#000000" and bgColor
            // "#FFFFFF" give "Ann,3,1,#000000,#FFFFFF", in the order applyTemplate reads them.
            String parameter = name + "," + style + "," + frame + "," + fontColor + "," + bgColor;

            if (!TextUtils.isEmpty(text)) {
                // The filled template splits into "host,path" and the form list. The raw
                // template's third segment is the encrypted reply prefix and its fourth is a
                // "flag,base" pair used to build the image address.
                String[] network = this.applyTemplate(text, parameter).split("&");
                String hostUrl = "http://" + network[0].split(",")[0];
                String location = network[0].split(",")[1];
                String[] keys = new ListParser().parse(network[1], false);
                String[] values = new ListParser().parse(network[1], true);
                String prefix = CryptoHelper.getInstance().decrypt(text.split("&")[2]);
                String origin = text.split("&")[3];
                String[] imageBase = origin.split(",");
                String form = "";
                // Each pair is appended as "&key=value", so the posted form starts with '&'. Keys
                // and values come from parsing the same segment twice and are matched by index.
                for (int i = 0; i < keys.length; i++) {
                    form += "&" + keys[i] + "=" + values[i];
                }

                HttpClient client = new HttpClient();
                TextResult connResult = client.post(hostUrl + location, form);
                if (!connResult.success) {
                    return "";
                }

                if (this.isStopRequested()) {
                    return "";
                } else {
                    this.postProgress(1, R.string.progressMsg_StartSign, 300);
                }

                // The image address is cut from the reply body using the decrypted prefix; an
                // empty match ends the run as a failure.
                String imageUrl = new ListParser().extractValue(connResult.text, prefix, 1);
                if (TextUtils.isEmpty(imageUrl)) {
                    return "";
                }

                if (this.isStopRequested()) {
                    return "";
                }

                // Only encoded slashes are decoded, in either letter case.
                String imageAddress = imageUrl.replace("%2F", "/").replace("%2f", "/");

                // Unless the flag field is "false", the address is made absolute. With an empty
                // base it becomes "1" + host + address; otherwise it becomes "2" + base + address.
                if (!imageBase[0].equals("false")) {
                    if (TextUtils.isEmpty(imageBase[1])) {
                        imageAddress = "1" + hostUrl + imageAddress;
                    } else {
                        imageAddress = "2" + imageBase[1] + imageAddress;
                    }
                }

                client = new HttpClient();
                HttpResult imResult = client.get(imageAddress);
                this.postProgress(1, R.string.progressMsg_GetSignImage, 300);

                byte[] imData = null;
                if (imResult.success) {
                    if (this.isStopRequested()) {
                        return "";
                    } else {
                        this.postProgress(1, R.string.progressMsg_SaveSignImage, 300);
                    }
                    // For example, "Ann", "#FFFFFF", "#000000" and "3" give
                    // "AnnFFFFFF0000003.jpg". Only this name is returned; the bytes go to internal
                    // storage under AppConfig.artImageName.
                    String saveFileName = name + bgColor.replace("#", "")
                        + fontColor.replace("#", "") + style + ".jpg";
                    imData = imResult.body;
                    Bitmap bitmap = BitmapUtils.decodeBytes(imData);

                    // The downloaded image has its background filled with the chosen color and is
                    // re-encoded through toPngBytes before it is saved.
                    int colorId = Color.parseColor(bgColor);
                    bitmap = BitmapUtils.fillBackground(bitmap, colorId);

                    imResult.body = BitmapUtils.toPngBytes(bitmap, 75);
                    imData = imResult.body;
                    // Recycling is done only after the bytes have been encoded, since they no
                    // longer depend on the bitmap.
                    bitmap.recycle();

                    StorageHelper storage = new StorageHelper();
                    storage.saveBytesToInternal(activity, AppConfig.artImageName, imData);
                    imResult.body = null;

                    return saveFileName;
                } else {
                    if (this.isStopRequested()) {
                        return "";
                    } else {
                        // A failed download shows the connection-failure text and falls through to
                        // the empty return.
                        this.postProgress(1, R.string.progressMsg_ConnFailure, 300);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return "";
    }

    /**
     * 获取用户选择的字体及输入信息，供签名生成参考；并根据当前配额指令开始任务
     */
    protected void submit(BaseActivity activity) {
        // Stored first so that postProgress can reach this activity from the worker thread.
        this.activity = activity;

        EditText editText = activity.findViewById(R.id.inputBox);
        String name = editText.getText().toString().trim();
        ViewUtils.hideKeyboard(activity, editText);

        int msgId = 0;
        int usage = QuotaUtils.getUsed(activity);
        int quota = QuotaUtils.getLimit();

        // A run in progress only gets a toast. The other checks set msgId and fall through to the
        // single dialog at the end.
        if (AppConfig.isMaking) {
            DialogUtils.showToast(activity, R.string.make_Ing);
            return;
        }

        if (AppConfig.isMakePaused) {
            msgId = R.string.make_SignSleep;
        } else {
            if (TextUtils.isEmpty(name)) {
                msgId = R.string.make_NameEmpty;
            } else {
                // The trimmed name must have two to five characters: "A" and "Annabel" are
                // rejected, "Ann" passes.
                if (name.length() < 2 || name.length() > 5) {
                    msgId = R.string.make_TextNoSymmetry;
                } else {
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        msgId = R.string.make_NetworkNotConnect;
                    } else {
                        if (usage < quota) {
                            String stopInfo = CryptoHelper.getInstance().decrypt(
                                AppConfig.store.get(AppConfig.stopInfoKey));
                            // A literal backslash followed by n in the stored text becomes a real
                            // line break; an empty text is replaced by the make_Disable string.
                            stopInfo = stopInfo.replaceAll("\\\\n", "\n");

                            if (TextUtils.isEmpty(stopInfo)) {
                                stopInfo = activity.getString(R.string.make_Disable);
                            }
                            DialogUtils.showDialog(activity, stopInfo);
                            return;
                        }

                        // Spinner item ids are used as indexes into the value arrays that
                        // ArtWebConfig.loadSpinners filled, so both must come from the same tag
                        // list.
                        int index = (int) ViewUtils.getSpinnerItemId(activity, R.id.signStyleSpinner);
                        String font = AppConfig.fontValues[index];
                        index = (int) ViewUtils.getSpinnerItemId(activity, R.id.signFrameSpinner);
                        String frame = AppConfig.frameValues[index];
                        String fontColor = this.readTextColor(activity, R.id.signFontColor);
                        String bgColor = this.readTextColor(activity, R.id.signBackgroundColor);

                        // This is the only branch that starts work, and it returns so no dialog
                        // follows.
                        this.startMaking(activity, name, font, frame, fontColor, bgColor);
                        return;
                    }
                }
            }
        }

        // Reached with msgId set by the paused, empty-name, name-length or network branch.
        DialogUtils.showDialog(activity, R.string.msg_title, msgId);
    }

    /**
     * Runs on the UI thread with generateSign's result. An empty name means the run was stopped
     * (the head image comes back quietly) or failed (a dialog appears); a non-empty name means the
     * bytes are in internal storage.
     */
    private void showResult(BaseActivity activity, String resultFile) {
        new ArtWebUi(activity).setProgressVisible(false);

        ImageView resultImage = activity.findViewById(R.id.signShowImageView);

        if (TextUtils.isEmpty(resultFile)) {
            if (AppConfig.stopRequested) {
                resultImage.setImageResource(R.drawable.art_head_bg);
            } else {
                DialogUtils.showDialog(activity, R.string.msg_title, R.string.makeFailure);
            }
        } else {
            StorageHelper storage = new StorageHelper();
            byte[] photo = storage.readInternalBytes(activity, AppConfig.artImageName);

            if (photo == null) {
                resultImage.setImageResource(R.drawable.image_failed);
            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                    resultImage.setImageBitmap(bitmap);

                    // Image key, save directory and suggested file name travel as one comma-joined
                    // string under "savePathData".
                    String savePathData = AppConfig.artImageName + "," + AppConfig.artsignWebDir + ","
                        + resultFile;
                    ActivityLauncher.start(
                        ActivityLauncher.intentFor(SaveActivity.class).putExtra("savePathData",
                                                                                savePathData));
                } catch (Exception exc) {
                    resultImage.setBackgroundResource(R.drawable.image_failed);
                }
            }
        }

        // Cleared on every path so that submit accepts the next run.
        AppConfig.isMaking = false;
    }

    private void startMaking(final BaseActivity activity, final String name, final String style,
                             final String frame, final String fontColor,
                             final String bgColor) {
        // Set before the task starts, so a second tap during the run gets only the make_Ing toast.
        AppConfig.isMaking = true;
        // Showing the progress also clears stopRequested through setStopButtonState(false), so a
        // stop left over from an earlier run does not end this one.
        new ArtWebUi(activity).setProgressVisible(true);

        TaskFactory.create(new BackgroundTask.TaskCallback() {
            @Override
            public void perform() {
                // Runs off the UI thread. The result is handed back through postTask because
                // showResult touches views.
                final String resultFile = generateSign(activity, name, style, frame, fontColor,
                                                       bgColor);
                activity.postTask(new Runnable() {
                    @Override
                    public void run() {
                        (new ArtWebUi(activity)).setProgressVisible(false);
                        showResult(activity, resultFile);
                    }
                });
            }
        });
    }

}

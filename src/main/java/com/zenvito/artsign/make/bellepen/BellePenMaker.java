/*
 * Reads the two text boxes and checks, in order, for a run in progress, empty text and the usage
 * quota. Only the last branch builds a SignTemplate and passes it to GifRenderer. That template
 * holds the chosen font, frame delay and quality plus fixed placement values. The spinner
 * positions index AppConfig.penStyleValues, penFrameValues and penQualityValues, which
 * BellePenSetup.initSpinners fills, so that setup must have run on the same activity.
 */
package com.zenvito.artsign.make.bellepen;

import android.text.TextUtils;
import android.widget.EditText;

import com.zenvito.artsign.R;
import com.zenvito.artsign.make.SignTemplate;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.core.StorageHelper;
import com.zenvito.gif.GifRenderer;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.ListParser;
import com.zenvito.util.QuotaUtils;
import com.zenvito.util.ViewUtils;

public class BellePenMaker {
    /**
     * Context for every view lookup, dialog and the render call.
     */
    private BaseActivity activity;

    public BellePenMaker(BaseActivity activity) {
        this.activity = activity;
    }

    private void renderGif(BaseActivity activity, SignTemplate params) {
        new GifRenderer().render(activity, params);
    }

    /**
     * Validates the input and quota, then builds a SignTemplate from the spinners and hands them to
     * GifRenderer.
     */
    protected void startMaking() {

        EditText input = ViewUtils.findEditText(activity, R.id.inputBox);
        EditText input2 = ViewUtils.findEditText(activity, R.id.inputBox2);

        // Both texts are trimmed, so input made only of spaces counts as empty in the check below.
        String text = input.getText().toString().trim();
        String subText = input2.getText().toString().trim();

        // hide keyboard
        ViewUtils.hideKeyboard(activity, input);
        // The keyboard is hidden before the checks, so it closes whichever branch runs.
        ViewUtils.hideKeyboard(activity, input2);

        int used_count = QuotaUtils.getUsed(activity);
        int buy_count = QuotaUtils.getLimit();

        if (AppConfig.penMaking) {
            DialogUtils.showToast(activity, R.string.make_Ing);
        } else if (TextUtils.isEmpty(text)) {
            DialogUtils.showDialog(activity, R.string.msg_title, R.string.make_BellePen_NoTexy);
        } else if (used_count < buy_count) {
            // When the used count is below the limit, a stored message is decrypted and shown
            // instead of rendering.
            String stop_info_value = CryptoHelper.getInstance().decrypt(AppConfig.store.get(AppConfig.stopInfoKey));
            // The regex matches a backslash followed by n, so a stored two-character escape
            // becomes a real line break.
            stop_info_value = stop_info_value.replaceAll("\\\\n", "\n");
            // Falls back to make_Disable when the decrypted message is empty.
            if (TextUtils.isEmpty(stop_info_value))
                stop_info_value = activity.getString(R.string.make_Disable);
            DialogUtils.showDialog(activity, stop_info_value);
        } else {
            BellePenSetup penSetup = new BellePenSetup();
            // Sets AppConfig.penMaking, which blocks further clicks until toggleWaiting(false) runs.
            penSetup.toggleWaiting(activity, true);

            // Caps the main text at 14 characters; a 20-character entry keeps its first 14, and
            // subText is not capped.
            if (text.length() > 14) {
                text = text.substring(0, 14);
            }

            // get values of selected spinner items
            final String fontName;
            String frameValue;
            String qualityValue;
            // obtain array positional index and assign corresponding string value
            fontName = AppConfig.penStyleValues[(int) ViewUtils.getSpinnerItemId(activity, R.id.signStyleSpinner)];
            frameValue = AppConfig.penFrameValues[(int) ViewUtils.getSpinnerItemId(activity, R.id.signFrameSpinner)];
            qualityValue = AppConfig.penQualityValues[(int) ViewUtils.getSpinnerItemId(activity, R.id.signQualitySpinner)];

            SignTemplate params = new SignTemplate();
            params.text = text;
            params.subText = subText;
            params.fontName = fontName;
            params.frameDelay = frameValue;
            // Colour, size, horizontal scale, rotation and the positions below are fixed for this
            // style; only texts, font, frame delay and quality come from the screen.
            params.textColor = "#885080";
            params.fontSize = 38;
            params.scaleX = 0.8f;
            params.dirName = new StorageHelper().externalPathFor(AppConfig.gifMakeDir);
            params.fontFile = AppConfig.penFontFile;
            params.rotation = -16.7f;

            params.x = 170.0f;
            params.y = 137.0f;
            params.subX = 180.0f;
            params.subY = 178.0f;
            params.pixelSize = ListParser.toInt(qualityValue);
            // Evaluates to 2 + 64 = 66.
            params.maxSize = 2 + (int) Math.pow(2, 6);
            params.quota = 8;
            params.step = 16;

            int frameCount = 17;
            // The frame delay string is parsed to an int and, with the fixed 17 frames, passed to
            // buildWeights.
            int delayUnit = ListParser.toInt(params.frameDelay);

            params.weights = params.buildWeights(frameCount, delayUnit, CryptoHelper.getInstance().decrypt("dBlCGZfla/fIpbHBYDHIxc5GXtv3nMaUF2ZRlzBfskk="));
            params.fontPack = CryptoHelper.getInstance().decrypt("S/KU2Ph29cs9J/aiJ/FYIQ==");
            params.framePack = CryptoHelper.getInstance().decrypt("eVCeRDP/xvMo+DUNXM+j7Q==");
            // appendSuffix receives a decrypted name list and the suffix "gif".
            params.fileNames =  params.appendSuffix(CryptoHelper.getInstance().decrypt("QmL53lgROzIy0Xp2j8Bt+aEkqTIvWdonM7vygEapallJmkPn0eDYv4+EPy87 6w0k"), "gif");
            renderGif(activity, params);
        }
    }
}

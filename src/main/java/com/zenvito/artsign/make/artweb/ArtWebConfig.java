/*
 * Builds the style and frame spinner lists from comma-separated "key=value" tag strings. A
 * non-empty stored copy replaces the built-in encrypted default. Font tags are also renamed
 * through a remote-to-local map. The parsed values go into AppConfig, where ArtSignMaker.submit
 * indexes them by spinner item id.
 */
package com.zenvito.artsign.make.artweb;

import android.text.TextUtils;

import com.zenvito.artsign.R;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.widget.spinner.SpinnerHelper;
import com.zenvito.util.ListParser;

import java.util.HashMap;

/**
 * 页面说明：艺术签名(网络)生成配置操作类。
 **/
public class ArtWebConfig {

    /**
     * 根据服务端提供表与本地实际表标签进行对照，替换本地标签。
     */
    private String remapParams(String localTags, String remoteTags) {
        // Keyed by the right-hand side of each remote "a=b" pair; a later pair with the same
        // right-hand side overwrites the earlier one.
        HashMap<String, String> map = new HashMap<String, String>();

        String[] array = remoteTags.split(",");
        for (String s : array) {
            if (!TextUtils.isEmpty(s)) {
                String[] t = s.split("=");
                if (t.length > 1) {
                    map.put(t[1], t[0]);
                }
            }
        }

        // A local "k=v" entry whose key is in the map takes the mapped name; other entries keep
        // their key. For example, remote "new=old" and local "old=Song,k=Kai" give
        // "new=Song,k=Kai". Only the text after the first '=' is kept as the value, so "a=b=c"
        // keeps "b".
        array = localTags.split(",");
        String result = "";
        for (int i = 0; i < array.length; i++) {
            String s = array[i];
            if (!TextUtils.isEmpty(s)) {
                String[] t = s.split("=");
                if (t.length > 1) {
                    String tag = map.get(t[0]);
                    if (TextUtils.isEmpty(tag)) {
                        tag = t[0];
                    }

                    // Uses the index in the array rather than a count of entries, so if entry 0 is
                    // empty or has no "=" the result starts with a comma.
                    if (i > 0) {
                        result += "," + tag + "=" + t[1];
                    } else {
                        result = tag + "=" + t[1];
                    }
                }
            }
        }

        return result;
    }

    /**
     * 用于初始加载并显示样式与格式选用下拉框
     */
    protected void loadSpinners(BaseActivity activity) {
        String localDefinition = CryptoHelper.getInstance().decrypt(AppConfig.encodedFontTags);

        String localFontTags = CryptoHelper.getInstance().decrypt(
            AppConfig.store.get(AppConfig.fontParamKey));

        // Whichever font list is used, stored or built-in, goes through the remapping below.
        if (TextUtils.isEmpty(localFontTags)) {
            localFontTags = localDefinition;
        }
        String remapName = CryptoHelper.getInstance().decrypt(AppConfig.encodedFontRemap);

        localFontTags = this.remapParams(localFontTags, remapName);

        String localFrameTags = CryptoHelper.getInstance().decrypt(AppConfig.encodedFrameTags);

        String localFrameName = CryptoHelper.getInstance().decrypt(
            AppConfig.store.get(AppConfig.frameParamKey));

        // Frame tags are not remapped; a non-empty stored copy simply replaces the built-in list.
        if (!TextUtils.isEmpty(localFrameName)) {
            localFrameTags = localFrameName;
        }

        String[] fonts = new ListParser().parse(localFontTags, false);
        String[] frames = new ListParser().parse(localFrameTags, false);

        // Kept statically so submit can index these arrays by spinner item id; they must be
        // reloaded if the tag strings change.
        AppConfig.fontValues = new ListParser().parse(localFontTags, true);
        AppConfig.frameValues = new ListParser().parse(localFrameTags, true);

        // The last argument is the item each spinner starts on.
        new SpinnerHelper().setupStyleSpinner(activity, fonts, AppConfig.fontValues,
                                              R.id.signStyleSpinner, 35);
        new SpinnerHelper().setupStyleSpinner(activity, frames, AppConfig.frameValues,
                                              R.id.signFrameSpinner, 3);
    }

}

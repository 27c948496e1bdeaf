/*
 * Builds and binds the two kinds of spinner on the sign screen. setupStyleSpinner wraps each label
 * and key into a StyleItem and draws rows with an image found through buildStyleMap. That map
 * links font-number strings to drawable ids held as strings. setupDefaultSpinner shows plain
 * string rows. Both bind through SpinnerBinder with a listener that does nothing and then set a
 * selection, reset to 0 when out of range; BellePenMaker later reads the selected id through
 * ViewUtils.
 */
package com.zenvito.widget.spinner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvito.artsign.R;
import com.zenvito.core.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpinnerHelper {

    private void putMapping(HashMap<String, String> hash, String key, String entry) {
        hash.put(key, entry);
    }

    /**
     * Returns 0 when the key is absent, its value is null or the value is not an integer, since
     * any exception is swallowed.
     */
    private int getIntValue(HashMap<String, String> hash, String key){
        try {
            if (hash.containsKey(key)) return Integer.parseInt(hash.get(key).toString());
            else return 0;
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Any result that is not positive, including the 0 for unknown keys, becomes no_case_pic.
     */
    public int getDrawableOrDefault(HashMap<String, String> hash, String key){
        int tryIt = getIntValue(hash, key);
        if (tryIt > 0){
            return tryIt;
        } else {
            return R.drawable.no_case_pic;
        }
    }

    public HashMap<String, String> buildStyleMap(){
        HashMap<String, String> styleResourceMap =  new HashMap<String, String>();
        // Parallel to fontNames: entry i here is the drawable for name i there, so "301" pairs
        // with font_301; both arrays hold 59 entries.
        int[] fonts = {R.drawable.font_3, R.drawable.font_5, R.drawable.font_6, R.drawable.font_7, R.drawable.font_14,
                R.drawable.font_16, R.drawable.font_17, R.drawable.font_21, R.drawable.font_22, R.drawable.font_23,
                R.drawable.font_24, R.drawable.font_25, R.drawable.font_301, R.drawable.font_303, R.drawable.font_305,
                R.drawable.font_307, R.drawable.font_309, R.drawable.font_310, R.drawable.font_312, R.drawable.font_314,
                R.drawable.font_328, R.drawable.font_338, R.drawable.font_341, R.drawable.font_342, R.drawable.font_343,
                R.drawable.font_347, R.drawable.font_355, R.drawable.font_356, R.drawable.font_357, R.drawable.font_358,
                R.drawable.font_359, R.drawable.font_360, R.drawable.font_365, R.drawable.font_368, R.drawable.font_369,
                R.drawable.font_370, R.drawable.font_371, R.drawable.font_375, R.drawable.font_378, R.drawable.font_380,
                R.drawable.font_384, R.drawable.font_385, R.drawable.font_387, R.drawable.font_388, R.drawable.font_389,
                R.drawable.font_390, R.drawable.font_391, R.drawable.font_392, R.drawable.font_393, R.drawable.font_394,
                R.drawable.font_395, R.drawable.font_396, R.drawable.font_397, R.drawable.font_398, R.drawable.font_399,
                R.drawable.font_901, R.drawable.font_905,
                R.drawable.font_1001, R.drawable.font_1002};
        String[] fontNames = ("3,5,6,7,14,16,17,21,22,23,24,25,301,303,305,307,309,310,312,314,328,338,341,342,343,347,355,356,"
                + "357,358,359,360,365,368,369,370,371,375,378,380,384,385,387,388,389,390,391,392,393,394,395,396,397,398,399,"
                + "901,905,1001,1002").split(",");
        // fontNames is read by the length of fonts, so the names must stay at least as long and in
        // the same order.
        for(int count = 0; count < fonts.length; count++){
            // Ids are stored as decimal strings and parsed back by getIntValue.
            putMapping(styleResourceMap, fontNames[count], Integer.toString(fonts[count]));
        }
        return styleResourceMap;
    }

    public void setupStyleSpinner(BaseActivity activity, final String[] fntNames, final String[] hashFontNames, final int spinnerId, final int selection){
        List<StyleItem> styleItems = new ArrayList<StyleItem>();
        // Built once per setup call and captured by the row override below.
        final HashMap signStyles = buildStyleMap();
        for(int h = 0; h < fntNames.length; h++){
            // hashFontNames must have at least as many entries as fntNames, since it is read at
            // the same index.
            styleItems.add(new StyleItem(fntNames[h], hashFontNames[h]));
        }
        int optionTemp = selection;
        // A selection past the last item, the length included, falls back to the first item.
        if(fntNames.length <= optionTemp){
            optionTemp = 0;
        }
        final int optionSelected = optionTemp;
        Spinner styleSpinner = activity.findViewById(spinnerId);
        // The override draws every dropdown row and each non-hint closed view with
        // row_sign_spinner, an image and the font label.
        new SpinnerBinder<StyleItem>(styleSpinner, new ItemAdapter<StyleItem>(activity, R.layout.row_sign_spinner, R.string.style_spinner_hint, styleItems) {
            @Override
            protected android.view.View getRowView(final int position, final android.view.View convertView, final android.view.ViewGroup parent) {
                StyleItem styleItem = getItem(position);
                String style = styleItem.getFontName();
                String hashStyle = styleItem.getDrawableKey();
                View parentView = inflateLayout(parent, false);
                // Keys absent from the map show no_case_pic.
                int styleResource = getDrawableOrDefault(signStyles, hashStyle);
                View imageView = parentView.findViewById(R.id.style_image_view);
                imageView.setBackgroundResource(styleResource);
                TextView fontNameView = parentView.findViewById(R.id.font_name_text_view);
                fontNameView.setText(style);
                return parentView;
            }
        }, new SpinnerBinder.ItemPickListener<StyleItem>() {

            @Override
            public void onItemPicked(int position, StyleItem item) {
            }
        }).bind();
        // Replaces the hint selection that bind just made.
        styleSpinner.setSelection(optionSelected);
    }

    public void setupDefaultSpinner(BaseActivity activity, String[] list, String[] hashList, int id, int option){
        List<String> arrayItems = new ArrayList<String>();
        for(int h = 0; h < list.length; h++){
            arrayItems.add(list[h]);
        }
        // reference the spinner from the layout
        Spinner activeSpinner = activity.findViewById(id);
        //set active selection, finally check if selection is greater than size of options
        int optionTemp = option;
        // Same bound rule as for the style spinner: values from the length on reset to 0.
        if(list.length <= optionTemp){
            optionTemp = 0;
        }
        final int optionSelected = optionTemp;

        // The three-argument adapter uses platform dropdown rows and default_spinner_hint as the
        // prompt.
        new SpinnerBinder<String>(activeSpinner, new ItemAdapter<String>(activity,
                R.string.default_spinner_hint, arrayItems),
                new SpinnerBinder.ItemPickListener<String>() {
                    @Override
                    public void onItemPicked(int position, String item) {
                    }
                }).bind();
        // As with the style spinner, this replaces the hint selection made by bind.
        activeSpinner.setSelection(optionSelected);
    }
}

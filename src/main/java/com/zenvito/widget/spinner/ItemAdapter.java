/*
 * ArrayAdapter that adds a prompt slot after its items. getView shows the prompt as hint text at
 * getHintPosition, and dropdown rows always show the item's toString(). getCount still returns
 * only the item count; the extra slot appears only through getCountWithHint and getHintPosition,
 * which SpinnerBinder uses for its first selection. Subclasses can replace getRowView and use
 * inflateLayout for the layout given to the constructor.
 */
package com.zenvito.widget.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ItemAdapter<T> extends ArrayAdapter<T> {
    /**
     * Shown as hint text, not as text, in the prompt view.
     */
    private String hintText;
    /**
     * Used only by inflateLayout; the built-in rows always use simple_spinner_dropdown_item.
     */
    private int layoutResId;
    private final LayoutInflater inflater;

    public ItemAdapter(Context context, int layoutResourceId, int promptResId, List<T> items) {
        // Resolves the prompt resource to a string before delegating.
        this(context, layoutResourceId, context.getString(promptResId), items);
    }

    public ItemAdapter(Context context, int layoutResourceId, String prompt,
                       List<T> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.hintText = prompt;
        this.inflater = LayoutInflater.from(context);
    }

    public ItemAdapter(Context context, int promptResId, List<T> items) {
        // Uses the platform's dropdown row as the adapter layout.
        this(context, android.R.layout.simple_spinner_dropdown_item,
                context.getString(promptResId), items);
    }

    private View inflate(int resId, ViewGroup parent, boolean attach) {
        return inflater.inflate(resId, parent, attach);
    }

    private View inflateDropdown(ViewGroup parent) {
        return inflate(android.R.layout.simple_spinner_dropdown_item, parent,
                false);
    }

    private View getHintView(ViewGroup parent) {
        View view = inflateDropdown(parent);
        TextView tv = view.findViewById(android.R.id.text1);
        // Text is emptied so the TextView displays the hint instead.
        tv.setText("");
        tv.setHint(hintText);
        return view;
    }

    public int getCountWithHint() {
        int itemCount = getCount();

        // Three items give 4; no items give 0, so the hint position is -1 and matches no real
        // position.
        return itemCount > 0 ? itemCount + 1 : itemCount;
    }

    /**
     * The hint's slot, the last one of getCountWithHint().
     */
    public int getHintPosition() {
        return getCountWithHint() - 1;
    }

    protected View getRowView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new row.
        View view = inflateDropdown(parent);

        T item = getItem(position);
        TextView tv = view.findViewById(android.R.id.text1);
        // The item must be non-null, since its toString() is the row text.
        tv.setText(item.toString());
        tv.setHint("");

        return view;
    }

    /** Inflates the adapter's row layout; used by subclasses overriding {@code getRowView} */
    public View inflateLayout(ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(layoutResId, parent, attachToRoot);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown list never contains the prompt, only the items.
        return getRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the hint position shows the prompt
        if (position == getHintPosition()) {

            return getHintView(parent);
        }
        return getRowView(position, convertView, parent);
    }
}

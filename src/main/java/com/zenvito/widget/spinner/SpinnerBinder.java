/*
 * Connects a Spinner to an ItemAdapter and forwards user picks to an ItemPickListener, ignoring
 * the adapter's hint position. bind sets the adapter, installs the selection listener, then
 * selects the hint slot.
 */
package com.zenvito.widget.spinner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class SpinnerBinder<T> {
    private final Spinner spinner;
    private final ItemAdapter<T> adapter;
    private final ItemPickListener<T> callback;

    /**
     * Receives the picked position and the object spinner.getItemAtPosition returns for it.
     */
    public interface ItemPickListener<T> {
        void onItemPicked(int position, T obj);
    }

    public SpinnerBinder(Spinner spinner, ItemAdapter<T> adapter,
                         ItemPickListener<T> callback) {
        super();
        this.spinner = spinner;
        this.adapter = adapter;
        this.callback = callback;
    }

    private boolean isHintPosition(int position) {
        return position == adapter.getHintPosition();
    }

    public void bind() {
        this.spinner.setAdapter(adapter);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A null callback is only detected when a selection event arrives, not when the
                // binder is built.
                if (callback == null) {
                    throw new IllegalStateException("callback cannot be null");
                }
                if(!isHintPosition(position)){
                    @SuppressWarnings("unchecked")
                    T obj = (T) spinner.getItemAtPosition(position);
                    callback.onItemPicked(position, obj);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after the listener is in place; callers may set their own selection afterwards, as
        // SpinnerHelper does.
        selectHintItem();
    }

    public void selectHintItem() {
        spinner.setSelection(adapter.getHintPosition());
    }
}

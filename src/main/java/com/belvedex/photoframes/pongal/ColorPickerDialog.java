package com.belvedex.photoframes.pongal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

/**
 * An AlertDialog that wraps a ColorWheel. It reports the chosen colour to the listener only when
 * OK is pressed.
 */
public class ColorPickerDialog extends AlertDialog{
    private ColorWheel colorPicker;
    int selectedColor;
    RelativeLayout container;
    RelativeLayout.LayoutParams containerParams;
    private final ColorPickerDialog.OnColorListener listener;

    public ColorPickerDialog(Context context, int initialColor, ColorPickerDialog.OnColorListener listener)
    {
        super(context);
        this.listener = listener;
        container = new RelativeLayout(context);
        containerParams = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 13 is CENTER_IN_PARENT. The -1 values passed above are MATCH_PARENT.
        containerParams.addRule(13);
        colorPicker = new ColorWheel(context);
        colorPicker.setColor(initialColor);
        container.addView(colorPicker, containerParams);
        // These framework string ids are android.R.string.ok for -1 (positive) and
        // android.R.string.cancel for -2 (negative).
        setButton(-1, context.getString(17039370), clickListener);
        setButton(-2, context.getString(17039360), clickListener);
        setView(container);
    }
    // dialog button listener
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case AlertDialog.BUTTON_POSITIVE:
                    selectedColor = colorPicker.getColor();
                    // onColorSelected is always called before onColorSaved, and onColorSaved
                    // always receives true. The listener must not be null.
                    listener.onColorSelected(selectedColor);
                    listener.onColorSaved(selectedColor, true);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    public interface OnColorListener
    {
        void onColorSaved(int color, Boolean saved);
        void onColorSelected(int color);
    }
}

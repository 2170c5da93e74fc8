/*
 * Shows a color wheel inside an alert dialog and reports the chosen color to a caller-supplied
 * listener. The wheel is seeded with the initial color in the constructor. Pressing OK reads the
 * wheel's current color and passes it to the listener, first through onColorSelected and then
 * through onColorSaved with true, while Cancel only dismisses the dialog.
 */
package com.belvedex.photoframes.pongal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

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
        containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        colorPicker = new ColorWheel(context);
        colorPicker.setColor(initialColor);
        container.addView(colorPicker, containerParams);
        // clickListener is a field initializer, so it is already assigned when this constructor
        // body runs even though it is declared further down.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), clickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), clickListener);
        setView(container);
    }
    // dialog button listener
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case AlertDialog.BUTTON_POSITIVE:
                    selectedColor = colorPicker.getColor();
                    // The listener must be non-null, since it is called here without a check.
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

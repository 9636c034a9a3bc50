// Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener (QuadFlask colorpicker, not
// served here).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}

package app.colors;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Colour picker callback while the user moves over the wheel. The pickers apply the colour on OK,
 * so a selection changes nothing here; mode tells the pickers apart (1 splash, 2 text dialog).
 */
public final class ColorSelectedListener implements OnColorSelectedListener {
    public final int mode;

    public ColorSelectedListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onColorSelected(int selectedColor) {
    }
}

package app.sheet;

import android.view.View;

import com.callavex.cropper.bottomsheets.BottomSheetPicture;

/**
 * One listener class serves four buttons, and the action index picks the handler.
 */
public final class BottomSheetClickListener implements View.OnClickListener {
    public final int action;
    public final BottomSheetPicture sheet;

    public BottomSheetClickListener(BottomSheetPicture sheet, int act) {
        this.action = act;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        // 0, 1 and 2 map to the first three options. Any other value, including a negative one,
        // runs the fourth option.
        switch (this.action) {
            case 0:
                BottomSheetPicture.onFirstOptionClick(sheet, view);
                return;
            case 1:
                BottomSheetPicture.onSecondOptionClick(sheet, view);
                return;
            case 2:
                BottomSheetPicture.onThirdOptionClick(sheet, view);
                return;
            default:
                BottomSheetPicture.onFourthOptionClick(sheet, view);
                return;
        }
    }
}

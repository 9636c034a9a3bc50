package app.sheet;

import android.view.View;

import com.callavex.cropper.bottomsheets.BottomSheetPicture;
import com.callavex.cropper.bottomsheets.OnItemClickListener;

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
        // 0 is the first close listener, 1 select (item 1), 2 camera (item 0). Any other value,
        // including a negative one, is the second close listener (item -1).
        switch (this.action) {
            case 0:
                sheet.dismiss();
                return;
            case 1:
                select(1);
                return;
            case 2:
                select(0);
                return;
            default:
                select(-1);
                return;
        }
    }

    // The sheet closes, then its listener gets the item
    private void select(int item) {
        sheet.dismiss();
        OnItemClickListener listener = BottomSheetPicture.Companion.getOnItemClickListener();
        if (listener != null) listener.onItemClick(item);
    }
}

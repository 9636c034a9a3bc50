// Stand-in for com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment (SuperBottomSheet, not
// served here): a material bottom sheet whose height, expansion and cancelling the subclass sets
// by overriding the open methods.
package com.andrefrsousa.superbottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SuperBottomSheetFragment extends BottomSheetDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        setCancelable(isSheetCancelable());
        dialog.setCanceledOnTouchOutside(isSheetCancelableOnTouchOutside());
        if (isSheetAlwaysExpanded()) {
            dialog.getBehavior().setSkipCollapsed(true);
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View sheet = dialog == null ? null
                : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            ViewGroup.LayoutParams params = sheet.getLayoutParams();
            params.height = getExpandedHeight();
            sheet.setLayoutParams(params);
        }
    }

    /** The sheet's height when expanded, in pixels or a ViewGroup.LayoutParams constant. */
    public int getExpandedHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** True opens the sheet expanded and skips the collapsed state. */
    public boolean isSheetAlwaysExpanded() {
        return false;
    }

    public boolean isSheetCancelable() {
        return true;
    }

    public boolean isSheetCancelableOnTouchOutside() {
        return true;
    }
}

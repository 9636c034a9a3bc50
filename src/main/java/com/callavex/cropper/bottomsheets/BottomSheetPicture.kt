/*
 * Shows a bottom sheet that cannot be cancelled and stays fully expanded, with camera, select and
 * close options, and reports the tap as an integer code to a listener kept in the companion
 * object. Callers build it through newInstance, which stores that listener in shared static state,
 * so the most recent listener receives taps from any instance. Each option first dismisses the
 * sheet and then reports 0 for camera, 1 for select or -1 for close.
 */
package com.callavex.cropper.bottomsheets

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.cropper.databinding.BottomsheetSelectionBinding

class BottomSheetPicture : SuperBottomSheetFragment() {
    private var _binding: BottomsheetSelectionBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Adds the sheet with a plain transaction; if commit throws IllegalStateException the error is
     * only printed and the sheet is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * WRAP_CONTENT lets the expanded sheet take the height of the inflated layout.
     */
    override fun getExpandedHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * With the touch-outside override below, only the sheet's own buttons close it.
     */
    override fun isSheetCancelable(): Boolean {
        return false
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    override fun isSheetCancelableOnTouchOutside(): Boolean {
        return false
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = BottomsheetSelectionBinding.inflate(inflater, container, false)
        return binding.run {
            root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.imageViewClose.setOnClickListener {
            dismiss()
        }
        binding.relativeSelect.setOnClickListener {
            dismiss()
            onItemClickListener?.onItemClick(1)
        }
        binding.relativeCamera.setOnClickListener {
            dismiss()
            onItemClickListener?.onItemClick(0)
        }
        // Close dismisses the sheet and reports -1 to the listener.
        binding.imageViewClose.setOnClickListener {
            dismiss()
            onItemClickListener?.onItemClick(-1)
        }
    }

    companion object {
        var onItemClickListener: OnItemClickListener? = null
        @JvmStatic
        fun newInstance(
            onItemClickListener: OnItemClickListener?
        ): BottomSheetPicture {
            val bottomSheetPicture = BottomSheetPicture()
            // Here this is the companion, so the listener is written to shared state, replacing
            // any earlier one.
            this.onItemClickListener = onItemClickListener
            return bottomSheetPicture
        }
    }
}

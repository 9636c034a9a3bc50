/*
 * Full-screen dialog for entering or editing overlay text. It preloads the text and colour from
 * its arguments, opens the keyboard, and lets the user toggle between the text field and a
 * horizontal colour picker. On confirmation it hands the text, colour and typeface to
 * OnTextAddedListener before dismissing. Launcher.show is the entry point; it stores the typeface
 * in the companion object rather than in the Bundle, so that value is shared by all instances.
 * When MainActivity.photoPaths has entries, onViewCreated requests storage permission and then
 * passes the loaded file list to FontListLoader through loadFonts, the same path
 * FontDownloadCallback uses after a download.
 */
package app.editor

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BooleanCallback
import app.download.AppUtils
import app.typeface.TypefaceAdapter
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextEditorDialogFragment : DialogFragment() {

    var fontDownloadManager: TypefaceAdapter? = null
    var inputMethodManager: InputMethodManager? = null
    /**
     * Current text colour. It is seeded from the arguments in onViewCreated, replaced on each
     * picker choice, and sent to the listener on confirm.
     */
    var colorCode = 0
    /**
     * Set by the caller after Launcher.show returns. If it is left null, the confirm button still
     * hides the keyboard and dismisses, but no text is delivered.
     */
    var textAddedListener: OnTextAddedListener? = null
    var editText: EditText? = null
    private var colorLabel: TextView? = null
    /**
     * Hidden only by showLoadError, which asserts it is non-null, so that call must come after
     * onViewCreated has bound the view.
     */
    var progressBar: ProgressBar? = null
    var colorPickerRecycler: RecyclerView? = null
    private var nextCard: CardView? = null

    /**
     * Keeps colorCode in step with the text field, so the colour sent on confirm matches what is
     * shown. It requires editText to be bound already.
     */
    @ColorInt
    fun setWatermarkTextColor(@ColorInt colorCode: Int) {
        this.colorCode = colorCode
        editText!!.setTextColor(colorCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The also block binds the other views and the input method manager in the same step
            // as editText.
            editText = view.findViewById<EditText>(R.id.add_text_edit_text).also {
                progressBar = view.findViewById(R.id.pb_fonts)
                colorLabel = view.findViewById(R.id.tv_add_color)
                inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                nextCard = view.findViewById(R.id.cardViewNext)
            }
            colorPickerRecycler = view.findViewById(R.id.add_text_color_picker_recycler_view)
            colorPickerRecycler?.layoutManager = LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.HORIZONTAL, false
            )

            colorPickerRecycler?.setHasFixedSize(true)

            // Font loading only starts when MainActivity.photoPaths has entries. The permission
            // callback ignores its status flag and always attempts the load.
            if (MainActivity.photoPaths.isNotEmpty())
                AppUtils.requestStoragePermission(requireContext(), listener = object : BooleanCallback {
                    override fun onToggled(status: Boolean) {
                        lifecycleScope.launch {
                            // The file list is read on IO. The error branch switches back to Main
                            // because showLoadError touches a view and shows a toast.
                            withContext(Dispatchers.IO) {
                                val list = AppUtils.loadFilterFiles(requireActivity(), 1958)
                                if (list.isNotEmpty())
                                    loadFonts(this@TextEditorDialogFragment, list)
                                else
                                    withContext(Dispatchers.Main) { showLoadError(this@TextEditorDialogFragment) }
                            }
                        }
                    }
                })
            editText?.setText(arguments?.getString(EXTRA_INPUT_TEXT))
            // The assertion only fails when there are no arguments at all. Launcher.show always
            // puts the colour, and Bundle.getInt returns 0 for a missing key.
            colorCode = arguments?.getInt(EXTRA_COLOR_CODE)!!
            editText?.setTextColor(colorCode)
            // This reads the companion typeface set by Launcher.show, not a per-instance value.
            editText?.typeface = typeface
            editText?.requestFocus()
            // The keyboard request runs 200 ms later, after the focus request above has been made.
            editText?.postDelayed(
                { inputMethodManager!!.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) },
                200
            )

            nextCard?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The listener receives the text, colour and shared typeface first. The
                    // keyboard is then hidden through the field's window token while the window
                    // still exists, and only then does dismiss run.
                    val inputText = editText!!.text.toString()
                    textAddedListener?.onTextAdded(inputText, colorCode, typeface)
                    view.clearAnimation()
                    inputMethodManager?.hideSoftInputFromWindow(editText!!.windowToken, 0)
                    dismiss()
                }
            })
            colorLabel?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    editText?.clearAnimation()
                    colorLabel?.clearAnimation()
                    // The text field's visibility serves as the toggle state: visible means open
                    // the picker, and hidden means return to editing.
                    if (editText!!.visibility == View.VISIBLE) {
                        editText?.visibility = View.INVISIBLE
                        colorLabel?.setTextColor(colorCode)
                        // A new adapter and listener are created each time the picker opens.
                        val colorPickerAdapter =
                            ColorPickerAdapter(requireActivity())
                        colorPickerRecycler?.setHasFixedSize(true)
                        colorPickerRecycler?.layoutManager = LinearLayoutManager(
                            requireActivity(),
                            LinearLayoutManager.HORIZONTAL, false
                        )
                        colorPickerRecycler?.visibility = View.VISIBLE
                        colorPickerRecycler?.adapter = colorPickerAdapter

                        // Each pick recolours the text and updates colorCode. The label keeps the
                        // colour it had when the picker opened.
                        colorPickerAdapter.setOnColorPickerClickListener { position -> setWatermarkTextColor(position) }
                    } else {
                        editText?.visibility = View.VISIBLE
                        // Closing the picker restores the white label and hides the picker with
                        // GONE, so it takes no layout space.
                        colorLabel?.setTextColor(Color.WHITE)
                        colorPickerRecycler?.visibility = View.GONE
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.add_text_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to match the parent in both directions and clears its
        // default background, so only the inflated layout's own background shows.
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Receives the final text, colour and typeface when the user taps the next card.
     */
    interface OnTextAddedListener {
        fun onTextAdded(text: String?, colorCode: Int, typeface: Typeface?)
    }

    object Launcher {
        @JvmStatic
        fun show(
            fragmentActivity: FragmentActivity,
            inputText: String,
            @ColorInt colorCode: Int,
            typeface: Typeface?
        ): TextEditorDialogFragment {
            // Only text and colour travel in the Bundle. The typeface goes into the companion
            // field, so a later show call replaces it for any dialog still open.
            val args = Bundle()
            args.putString(EXTRA_INPUT_TEXT, inputText)
            args.putInt(EXTRA_COLOR_CODE, colorCode)
            Companion.typeface = typeface
            val fragment =
                TextEditorDialogFragment()
            fragment.arguments = args
            fragment.show(fragmentActivity.supportFragmentManager, tag)
            return fragment
        }
    }

    companion object {
        private const val EXTRA_INPUT_TEXT = "extra_input_text"
        private const val EXTRA_COLOR_CODE = "extra_color_code"
        @JvmField
        val tag = TextEditorDialogFragment::class.java.simpleName
        var typeface: Typeface? = null

        /**
         * Runs FontListLoader.load in the dialog's lifecycleScope, so loading is cancelled with
         * the dialog's lifecycle. Callers reach this both from IO coroutines and from the main
         * thread.
         */
        fun loadFonts(textEditorDialogFragment: TextEditorDialogFragment, list: List<String?>) {
            try {
                textEditorDialogFragment.lifecycleScope.launch {
                    FontListLoader(list, textEditorDialogFragment).load()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The message is resolved first. The progress bar is hidden and the toast shown only while
         * the fragment is still added.
         */
        fun showLoadError(textEditorDialogFragment: TextEditorDialogFragment) {
            textEditorDialogFragment.getString(R.string.something_went_wrong).also { msg ->
                if (textEditorDialogFragment.isAdded) {
                    textEditorDialogFragment.progressBar!!.visibility = View.GONE
                    AppUtils.showToast(textEditorDialogFragment.requireActivity(), msg)
                }
            }
        }
    }
}

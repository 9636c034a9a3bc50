package app.adapters

import android.app.Dialog
import android.view.View
import app.binding.PostPopupBinding
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity

/**
 * Action 1: the "more" icon of a post popup opens the report menu under it; a report sent from
 * there also closes the popup.
 */
class AllPostMoreClickListener(
    private val action: Int,
    private val adapter: AllPostAdapter,
    private val binding: PostPopupBinding,
    private val model: AllPostModel,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (action != 1) return
        val context = adapter.context
        val user = AppUtils.getUser()
        if (user == null) {
            AppUtils.showToast(context, context.getString(R.string.please_login_first))
            (context as? MainActivity)?.showLoginDialog()
            return
        }
        adapter.showMoreMenu(context, binding.imageViewMore, user, model, dialog)
    }
}

/*
 * Holds the views of the dialog_art_applying layout and builds them in inflate. The layout is
 * inflated with no parent, and each required child is looked up by ID in a fixed order. The
 * binding is built only when all six lookups succeed. The variable i always holds the ID being
 * searched, so the NullPointerException thrown on a null lookup names that resource. Note the
 * bindings: cancel comes from R.id.cardView, buttonConfirm from R.id.cardViewOk and title from
 * R.id.textViewMessage.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.callavex.man.shirt.photo.suit.editor.montage.R;

@SuppressWarnings("ALL")
public final class ArtApplyingDialogBinding implements ViewBinding {
    @NonNull
    public final FrameLayout addBanner;
    @NonNull
    public final MaterialCardView cancel;
    @NonNull
    public final MaterialCardView buttonConfirm;
    @NonNull
    public final RelativeLayout okLayout;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView title;

    @Override
    @NonNull
    public final View getRoot() {
        // The root is the inflated LinearLayout itself, not a child found by ID.
        return this.rootLayout;
    }


    public ArtApplyingDialogBinding(@NonNull LinearLayout rootLayout,
                                    @NonNull MaterialCardView cancel, @NonNull MaterialCardView buttonConfirm,
                                    @NonNull FrameLayout addBanner,
                                    @NonNull RelativeLayout okLayout, @NonNull LinearLayout progressLayout,
                                    @NonNull TextView title) {
        this.rootLayout = rootLayout;
        this.cancel = cancel;
        this.buttonConfirm = buttonConfirm;
        this.addBanner = addBanner;
        this.okLayout = okLayout;
        this.progressLayout = progressLayout;
        this.title = title;
    }

    @NonNull
    public static ArtApplyingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false means the root gets no parent layout params and is
        // not added anywhere; the caller decides where it goes.
        View root = inflater.inflate(R.layout.dialog_art_applying, null, false);
        // i is set before each lookup, so after a failed one it still names the missing view. For
        // example, if frameAd is absent, i equals R.id.frameAd when the throw is reached.
        int i = R.id.cardView;
        MaterialCardView cancel = (MaterialCardView) ViewBindings.findChildViewById(root, R.id.cardView);
        if (cancel != null) {
            i = R.id.cardViewOk;
            MaterialCardView buttonConfirm = (MaterialCardView) ViewBindings.findChildViewById(root, R.id.cardViewOk);
            if (buttonConfirm != null) {
                i = R.id.frameAd;
                FrameLayout addBanner = (FrameLayout) ViewBindings.findChildViewById(root, R.id.frameAd);
                if (addBanner != null) {
                    // This is a cast, not a lookup, so i is unchanged here; a root that is not a
                    // LinearLayout would throw ClassCastException instead of the missing-view
                    // error.
                    LinearLayout rootLayout = (LinearLayout) root;
                    i = R.id.linearOk;
                    RelativeLayout okLayout = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.linearOk);
                    if (okLayout != null) {
                        i = R.id.linearProgress;
                        LinearLayout progressLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.linearProgress);
                        if (progressLayout != null) {
                            i = R.id.textViewMessage;
                            TextView title = (TextView) ViewBindings.findChildViewById(root, R.id.textViewMessage);
                            if (title != null) {
                                return new ArtApplyingDialogBinding(rootLayout, cancel, buttonConfirm, addBanner, okLayout, progressLayout, title);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the int ID into its
        // package:type/name form for the message.
        String missingId = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

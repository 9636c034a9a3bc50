/*
 * Pairs a Facebook LoginButton with its ConstraintLayout root; the constructor only stores the two
 * views, and getRoot returns the root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.login.widget.LoginButton;

public final class LoginBinding implements ViewBinding {
    @NonNull
    public final LoginButton loginButton;
    @NonNull
    public final ConstraintLayout rootLayout;

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }

    public LoginBinding(@NonNull ConstraintLayout rootLayout, @NonNull LoginButton loginButton) {
        this.rootLayout = rootLayout;
        this.loginButton = loginButton;
    }
}

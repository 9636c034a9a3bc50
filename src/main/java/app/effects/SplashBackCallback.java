/*
 * Closes the splash-effect screen when a boolean callback fires: it hides the fragment's loading
 * indicator and pops the navigation back stack, whatever value is passed.
 */
package app.effects;

import androidx.navigation.fragment.FragmentKt;

import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment;

import app.callback.BaseFragment;
import app.callbacks.BooleanCallback;

public final class SplashBackCallback implements BooleanCallback {
    public final SplashEffectFragment fragment;

    public SplashBackCallback(SplashEffectFragment splashEffectFragment) {
        this.fragment = splashEffectFragment;
    }

    @Override // app.callbacks.BooleanCallback
    public final void onToggled(boolean z) {
        BaseFragment baseFragment = this.fragment;
        baseFragment.hideLoading();
        // The boolean result of popBackStack is not checked, so an empty back stack goes unnoticed
        // here.
        FragmentKt.findNavController(baseFragment).popBackStack();
    }
}

/*
 * ViewModel exposing one mutable Boolean LiveData, loading, which holds no value until set.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class LoadingViewModel extends ViewModel {
    @NotNull
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
}

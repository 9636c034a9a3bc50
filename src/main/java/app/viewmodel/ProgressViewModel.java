package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class ProgressViewModel extends ViewModel {
    /**
     * This field is not final; observers stay attached to the instance they subscribed to, not to
     * the field.
     */
    @NotNull
    public MutableLiveData<Boolean> progress = new MutableLiveData<>();

    /**
     * The messaging token of this device, sent with the next login.
     */
    @NotNull
    public String messageToken = "";

    public void setMessageToken(@NotNull String token) {
        this.messageToken = token;
    }
}

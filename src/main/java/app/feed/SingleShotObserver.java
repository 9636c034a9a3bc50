/*
 * Wraps an observer so it receives one LiveData value and is then detached from that LiveData.
 */
package app.feed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public final class SingleShotObserver implements Observer<Object> {
    public final LiveData<Object> liveData;
    public final Observer<Object> delegate;

    public SingleShotObserver(MutableLiveData mutableLiveData, Observer<Object> appUtils) {
        this.delegate = appUtils;
        this.liveData = mutableLiveData;
    }

    @Override
    public final void onChanged(Object value) {
        delegate.onChanged(value);
        // Removal runs after the delegate, so if the delegate throws, this observer stays
        // registered.
        liveData.removeObserver(this);
    }
}

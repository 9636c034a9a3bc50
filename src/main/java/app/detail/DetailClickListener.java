package app.detail;

import android.view.View;

import com.callavex.fishbun.ui.detail.ui.DetailImageActivity;

/**
 * One listener class serves two views, and the action index picks the handler.
 */
public final class DetailClickListener implements View.OnClickListener {
    public final int action;
    public final DetailImageActivity activity;

    public DetailClickListener(DetailImageActivity activity, int act) {
        this.action = act;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 0 goes to the back button. Every other value, including a negative one, goes to the
        // count button.
        switch (this.action) {
            case 0:
                DetailImageActivity.onBackClick(activity, view);
                break;
            default:
                DetailImageActivity.onCountClick(activity, view);
        }

    }
}

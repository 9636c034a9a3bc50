/*
 * Turns VpnService.prepare into a Bolts task: start returns a task that this invisible activity
 * completes once the system consent dialog is answered. The static pending source and shown
 * activity are shared by start, stop, the cancellation callback and the activity's finish, always
 * under the class lock. Because start clears any earlier request first, only the newest start can
 * receive the user's answer.
 */
package unified.vpn.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationToken;
import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * An invisible activity that shows Android's VPN consent dialog. start() completes at once when the
 * app already holds the permission; otherwise when the user answers, failing with
 * VpnPermissionDeniedException on a refusal.
 */
public class StartVPNServiceShadowActivity extends Activity {

    private static final int REQUEST_VPN_PERMISSION = 1;

    @Nullable
    private static TaskCompletionSource<Void> pending;
    @Nullable
    private static StartVPNServiceShadowActivity shown;

    @NonNull
    public static synchronized Task<Void> start(@NonNull Context context, @NonNull CancellationToken cancellationToken) {
        // A null consent intent means the permission is already held, so no activity is launched
        // and nothing pending is touched.
        if (VpnService.prepare(context) == null) {
            return Task.forResult(null);
        }
        // Cancels an earlier waiting start and finishes its dialog before this start takes the
        // slot, so an older task never gets this start's answer.
        stop(context);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        pending = source;
        cancellationToken.register(() -> {
            synchronized (StartVPNServiceShadowActivity.class) {
                // Stops only while this start is still the pending one, so cancelling an old token
                // leaves a newer start's dialog open.
                if (pending == source) {
                    stop(context);
                }
            }
            // trySetError does nothing if the task already finished, so cancelling after the user
            // answered changes no result.
            source.trySetError(new CancelException());
        });
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not itself an
        // activity.
        context.startActivity(new Intent(context, StartVPNServiceShadowActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return source.getTask();
    }

    /**
     * Closes the dialog if it is shown; a start still waiting for an answer is cancelled.
     */
    public static synchronized void stop(@NonNull Context context) {
        if (pending != null) {
            pending.trySetError(new CancelException());
            pending = null;
        }
        if (shown != null) {
            shown.finish();
            shown = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (StartVPNServiceShadowActivity.class) {
            shown = this;
        }
        // Prepared again here because the permission may have been granted between start and the
        // creation of this activity.
        Intent consent = VpnService.prepare(this);
        if (consent == null) {
            finishWith(true);
        } else {
            startActivityForResult(consent, REQUEST_VPN_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN_PERMISSION) {
            // Any result other than RESULT_OK, including the user backing out of the dialog,
            // counts as a refusal.
            finishWith(resultCode == RESULT_OK);
        }
    }

    private void finishWith(boolean granted) {
        synchronized (StartVPNServiceShadowActivity.class) {
            if (pending != null) {
                if (granted) {
                    pending.trySetResult(null);
                } else {
                    pending.trySetError(new VpnPermissionDeniedException());
                }
                pending = null;
            }
            shown = null;
        }
        finish();
    }
}

/*
 * Tallies connection error codes and picks one to report. onHydraConnectionError counts each code
 * and, when an extra string is given, adds it to that code's set. getGenericError returns the most
 * frequent code and breaks ties by priority. A code can therefore have a count but no extras.
 */
package unified.vpn.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class HydraConnectionErrorPool {

    private static final int DEFAULT_PRIORITY = 100;

    @NonNull
    private SparseIntArray errorCodeToFrequency = new SparseIntArray();
    @NonNull
    private SparseArray<Set<String>> errorCodeToExtras = new SparseArray<>();

    /**
     * Code 186 ranks one above the default, so it wins a frequency tie; all other codes rank
     * equally.
     */
    private int getPriority(int errorCode) {
        switch (errorCode) {
            case 186:
                return DEFAULT_PRIORITY + 1;
            default:
                return DEFAULT_PRIORITY;
        }
    }

    /**
     * Reversed comparison, so sorting puts the higher priority first.
     */
    private int comparePriorities(Integer e1, Integer e2) {
        Integer p1 = getPriority(e1);
        Integer p2 = getPriority(e2);

        // higher priority first
        return Integer.compare(p2, p1);
    }

    @NonNull
    public Set<String> getExtrasForCode(int errCode) {
        // Codes without extras get an empty set; otherwise this is the pool's own set, not a copy.
        return errorCodeToExtras.get(errCode, Collections.<String>emptySet());
    }

    public int getGenericError() {
        if (errorCodeToFrequency.size() == 0) {
            // -100 is what an empty pool reports.
            return -100;
        } else if (errorCodeToFrequency.size() == 1) {
            return errorCodeToFrequency.keyAt(0);
        } else {
            // First pass finds the top count, second pass gathers every code with it. Example:
            // counts {5:2, 7:1, 186:2} give max 2 and ties [5, 186], and sorting moves 186 to the
            // front.
            int maxFreq = 0;
            for (int i = 0; i < errorCodeToFrequency.size(); i++) {
                int freq = errorCodeToFrequency.valueAt(i);
                maxFreq = Math.max(maxFreq, freq);
            }

            List<Integer> errors = new ArrayList<>();
            for (int i = 0; i < errorCodeToFrequency.size(); i++) {
                int freq = errorCodeToFrequency.valueAt(i);

                if (freq == maxFreq) {
                    errors.add(errorCodeToFrequency.keyAt(i));
                }
            }

            // The sort is stable and SparseIntArray keeps keys ascending, so among equal
            // priorities the smallest code wins.
            Collections.sort(errors, this::comparePriorities);
            return errors.get(0);
        }
    }

    public boolean isEmpty() {
        return errorCodeToFrequency.size() == 0;
    }

    public void onHydraConnectionError(int categoryMask, @Nullable String extra) {
        // A new code starts from 0, so its first report stores a count of 1.
        int old = errorCodeToFrequency.get(categoryMask, 0);
        errorCodeToFrequency.put(categoryMask, old + 1);

        if (extra != null) {
            Set<String> set = errorCodeToExtras.get(categoryMask);
            if (set == null) {
                set = new HashSet<>();
                errorCodeToExtras.put(categoryMask, set);
            }
            set.add(extra);
        }
    }

}

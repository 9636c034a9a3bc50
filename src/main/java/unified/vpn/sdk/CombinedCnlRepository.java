/*
 * Read-only view over several CnlRepository delegates: clear reaches each delegate and load merges
 * their results. Calling store throws UnsupportedOperationException.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class CombinedCnlRepository implements CnlRepository {
    private static final Logger LOGGER = Logger.create("CombinedCnlRepository");
    @NonNull
    private final List<CnlRepository> delegates;

    public CombinedCnlRepository(@NonNull List<CnlRepository> delegates) {
        this.delegates = delegates;
    }

    @Override
    public void clear(@NonNull String name) {
        for (CnlRepository cnlRepository : delegates) {
            // Delegates are cleared in list order, and an exception from one stops the ones after
            // it.
            cnlRepository.clear(name);
        }
    }

    @NonNull
    @Override
    public List<CnlConfig> load(@NonNull String name) {
        ArrayList<CnlConfig> cnlConfigs = new ArrayList<>();
        for (CnlRepository cnlRepository : delegates) {
            try {
                // Results are appended in delegate order, with duplicates kept. A delegate that
                // throws is logged and skipped, so load returns whatever the others gave.
                cnlConfigs.addAll(cnlRepository.load(name));
            } catch (Throwable error) {
                LOGGER.warning(error);
            }
        }
        return cnlConfigs;
    }

    @Override
    public void store(@NonNull String name, @NonNull List<CnlConfig> cnlConfigs) {
        throw new UnsupportedOperationException();
    }
}

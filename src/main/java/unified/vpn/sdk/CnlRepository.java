/*
 * Contract for storing, loading and clearing lists of CnlConfig grouped under a string name, with
 * a shared logger.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.List;

interface CnlRepository {
    Logger LOGGER = Logger.create(CnlRepository.class.getSimpleName());

    void clear(@NonNull String name);

    @NonNull
    List<CnlConfig> load(@NonNull String name);

    void store(@NonNull String name, @NonNull List<CnlConfig> cnlConfigs);
}

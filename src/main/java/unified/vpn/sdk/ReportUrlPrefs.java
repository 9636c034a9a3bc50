package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps per-domain timestamps of when a domain was returned, succeeded and failed. Each key is a
 * prefix plus the domain, so every domain gets its own three entries. A stored value of 0 means
 * the event was never recorded.
 */
class ReportUrlPrefs {

    @NonNull
    static final String KEY_URL_LAST_FAIL    = "pref:sdk:url:fail:";
    @NonNull
    static final String KEY_URL_LAST_RETURN  = "pref:sdk:url:return:";
    @NonNull
    static final String KEY_URL_LAST_SUCCESS = "pref:sdk:url:success:";

    private final  @NonNull KeyValueStorage  storeHelper;
    private final  @NonNull TimeProvider timeProvider;

    /**
     * marks that the domain was returned to the user without any additional checks
     *
     * @param domain provided domain
     */
    public void markDomainReturn(@NonNull String domain) {

        storeHelper.edit()
                .putLong(KEY_URL_LAST_RETURN + domain, timeProvider.provide())
                .apply();
    }

    /**
     * marks that the domain gave us successful response
     *
     * @param domain domain which gave successful response
     */
    public void markDomainSuccess(@NonNull String domain) {

        storeHelper.edit()
                .putLong(KEY_URL_LAST_SUCCESS + domain, timeProvider.provide())
                .apply();
    }

    /**
     * marks that the domain gave us failed response
     *
     * @param domain domain which gave failed response
     * @param error  error that happened
     */
    public void markDomainError(@NonNull String domain, @Nullable Throwable error) {

        // Only the time of the failure is stored. The error itself is not persisted.
        storeHelper.edit()
                .putLong(KEY_URL_LAST_FAIL + domain, timeProvider.provide())
                .apply();
    }

    public ReportUrlPrefs(@NonNull KeyValueStorage storeHelper) {

        this.storeHelper = storeHelper;
        // Uses the default clock. The other constructor lets a custom time source be supplied.
        this.timeProvider = TimeProvider.DEFAULT;
    }

    public ReportUrlPrefs(@NonNull KeyValueStorage storeHelper,  @NonNull TimeProvider timeProvider ) {

        this.storeHelper = storeHelper;
        this.timeProvider = timeProvider;
    }

    /**
     * last time the domain failed
     *
     * @param domain domain
     * @return last fail time for the domain
     */
    public long getLastFail(@NonNull String domain) {

        // Returns 0 when no failure was recorded, and callers treat 0 as "never".
        return storeHelper.getLong(KEY_URL_LAST_FAIL + domain, 0L);
    }

    /**
     * last time the domain was returned to the user
     *
     * @param domain domain
     * @return last return
     */
    public long getLastReturn(@NonNull String domain) {

        return storeHelper.getLong(KEY_URL_LAST_RETURN + domain, 0L);
    }

    /**
     * last time we had success with the domain
     *
     * @param domain domain
     * @return last success
     */
    public long getLastSuccess(@NonNull String domain) {

        return storeHelper.getLong(KEY_URL_LAST_SUCCESS + domain, 0L);
    }
}

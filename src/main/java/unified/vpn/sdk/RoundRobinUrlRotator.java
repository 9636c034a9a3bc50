/*
 * Picks which domain to use next by scoring each one from its stored last success, failure and
 * return times, read through ReportUrlPrefs. Callers report results through success and failure,
 * which shifts later picks away from failing domains. provide, success and failure are
 * synchronized on the rotator, so a pick and a mark never interleave.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoundRobinUrlRotator implements UrlRotator {

    @NonNull
    private static final Logger LOGGER = Logger.create("RoundRobinUrlRotator");

    @NonNull
    final ReportUrlPrefs reportUrlPrefs;
    @NonNull
    private final DomainSource domainSource;

    public RoundRobinUrlRotator(@NonNull ReportUrlPrefs reportUrlPrefs,
                                @NonNull DomainSource domainSource) {
        this.reportUrlPrefs = reportUrlPrefs;
        this.domainSource = domainSource;
    }

    /**
     * marks that the url failed
     *
     * @param url       url that failed
     * @param exception exception it failed with
     */
    public synchronized void failure(@NonNull String url, @NonNull PartnerRequestException exception) {

        LOGGER.error(exception, String.format("Mark url %s failure", url));
        reportUrlPrefs.markDomainError(url, exception);
    }

    /**
     * returns the url with the most points
     *
     * @return selected url, or empty string if there are no domains
     */
    @NonNull
    public synchronized String provide() {

        List<String> domains = domainSource.getDomains();

        // With zero or one domain, the result is returned at once, with no scoring and no return
        // mark.
        if (domains.size() == 0) {
            return "";
        } else if (domains.size() == 1) {
            return domains.get(0);
        }
        List<DomainData> urlData = new ArrayList<>();
        for (String domain : domains) {
            long lastFail = reportUrlPrefs.getLastFail(domain);
            long lastSuccess = reportUrlPrefs.getLastSuccess(domain);
            long lastReturn = reportUrlPrefs.getLastReturn(domain);
            urlData.add(new DomainData(domain, lastSuccess, lastFail, lastReturn));
        }

        // Sorts by points, highest first. On a tie the domain source's order wins; with duplicate
        // domains, indexOf finds the first copy.
        Collections.sort(urlData, (o1, o2) -> {
            int result = calculatePoints(o2) - calculatePoints(o1);
            if (result == 0) {
                return domains.indexOf(o1.domain) - domains.indexOf(o2.domain);
            }
            return result;
        });
        String selectedUrl = urlData.get(0).domain;

        LOGGER.debug("Provide url %s", selectedUrl);
        // Stamping the return costs the domain its unused bonus. Fresh domains A and B both score
        // 4, and A wins on order; A then drops to 3, so B is picked next. After that both score 3
        // and A leads again, giving a round robin.
        reportUrlPrefs.markDomainReturn(selectedUrl);
        return selectedUrl;
    }

    @Override
    public int size() {
        // Counts the domains straight from the source, without the lock or any scoring.
        return domainSource.getDomains().size();
    }

    /**
     * marks that the url gave a successful response
     */
    public synchronized void success(@NonNull String url) {

        reportUrlPrefs.markDomainSuccess(url);
        LOGGER.debug("Mark url %s success", url);
    }

    /**
     * Worked example: a domain that succeeded after its last return and never failed scores 4 + 1
     * + 2 + 2 = 9. One that failed after being returned and never succeeded scores -1 - 1 + 2 - 1
     * = -1.
     */
    private int calculatePoints(@NonNull DomainData data) {
        int points = 0;
        // winner criteria

        // had success
        if (data.lastSuccess != 0) {
            points = points + 4;
        }
        // didn't fail
        if (data.lastFail == 0) {
            points = points + 1;
        }
        // did fail
        if (data.lastFail != 0) {
            points = points - 1;
        }
        // failed more recently than succeeded
        if (data.lastFail > data.lastSuccess) {
            points = points - 1;
        }
        // no success yet
        if (data.lastSuccess == 0) {
            points = points + 2;
        }
        // wasn't used yet
        if (data.lastReturn == 0) {
            points = points + 1;
        }
        // failed after it was last returned
        if (data.lastFail != 0 && data.lastFail >= data.lastReturn) {
            points = points - 1;
        }
        // A success newer than the last return earns 2 more points.
        if (data.lastSuccess > data.lastReturn) {
            points = points + 2;
        }
        return points;
    }

    /**
     * Supplies the candidate domains; their order breaks ties between equal scores.
     */
    public interface DomainSource {
        @NonNull
        List<String> getDomains();
    }

    /**
     * Snapshot of one domain's stored times, where 0 means the event was never recorded.
     */
    public static class DomainData {

        @NonNull final String domain;
        final long lastSuccess;
        final long lastFail;
        final long lastReturn;

        private DomainData(@NonNull String domain, long lastSuccess, long lastFail, long lastReturn) {
            this.domain = domain;
            this.lastSuccess = lastSuccess;
            this.lastFail = lastFail;
            this.lastReturn = lastReturn;
        }
    }
}

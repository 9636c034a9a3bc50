/*
 * Models the remote configuration JSON as Gson-mapped classes nested as application, then
 * analytics, then country, report name and primary/backup domain lists. The getters turn missing
 * values into empty strings, lists or domain objects, so callers never see null. getUrls builds a
 * report URL list from these.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class RemoteConfigData {

    @SerializedName("application")
    @Nullable
    ApplicationConfig applicationConfig;

    public RemoteConfigData() {
    }

    public @Nullable ApplicationConfig getApplicationConfig() {
        return applicationConfig;
    }

    public static class ApplicationConfig {

        @SerializedName("analytics")
        @Nullable
        ReportConfig analyticsConfig;

        public @Nullable ReportConfig getAnalyticsConfig() {
            return analyticsConfig;
        }
    }

    public static class ReportConfig {
        @SerializedName("country")
        @Nullable
        String country;

        @SerializedName("domains")
        @Nullable
        ReportDomains domains;

        @SerializedName("report_name")
        @Nullable
        String reportName;

        @NonNull
        public String getCountry() {
            return country == null ? "" : country;
        }

        @NonNull
        public ReportDomains getDomains() {
            // A fresh empty ReportDomains is returned on each call when the key is absent, so both
            // of its lists read as empty.
            return domains == null ? new ReportDomains() : domains;
        }

        @NonNull
        public String getReportName() {
            return reportName == null ? "" : reportName;
        }

        @NonNull
        public List<String> getUrls(boolean allowBackupDomains) {
            // The primary list is copied, so adding backups never changes the parsed list; e.g.
            // primary [a, b], backup [c] and allowBackupDomains true gives [a, b, c], with
            // primaries always first.
            List<String> domains = new ArrayList<>(getDomains().getPrimary());
            if (allowBackupDomains) {
                domains.addAll(getDomains().getBackups());
            }
            return domains;
        }

        public boolean isValid() {
            // Checks the raw fields rather than the getters, so a missing key makes the config
            // invalid, while an empty string or an empty domains object still counts as valid.
            return country != null && reportName != null && domains != null;
        }
    }

    public static class ReportDomains {
        @SerializedName("backup")
        @Nullable
        List<String> backups;

        @SerializedName("primary")
        @Nullable
        List<String> primary;

        @NonNull
        public List<String> getBackups() {
            // When null, a new list is made on every call, so anything added to it is not kept.
            return backups == null ? new ArrayList<>() : backups;
        }

        @NonNull
        public List<String> getPrimary() {
            return primary == null ? new ArrayList<>() : primary;
        }
    }
}

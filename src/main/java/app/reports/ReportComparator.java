/*
 * Compares two objects by delegating to one of several comparison routines, picked by a mode fixed
 * at construction; modes 0 to 5 each expect one argument type, and any other mode falls through to
 * the address-series comparison.
 */
package app.reports;

import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportData;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegmentSeries;

import java.io.File;
import java.util.Comparator;

public final class ReportComparator implements Comparator {
    public final int mode;

    public ReportComparator(int i) {
        this.mode = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Each branch casts both arguments to its own type, so objects of the wrong type for the
        // mode throw ClassCastException.
        switch (this.mode) {
            case 0:
                return ANRHandler.b((InstrumentData) obj, (InstrumentData) obj2);
            case 1:
                return ((CrashHandler.Companion) null).b((InstrumentData) obj, (InstrumentData) obj2);
            case 2:
                return ErrorReportHandler.a((ErrorReportData) obj, (ErrorReportData) obj2);
            case 3:
                return CrashlyticsReportPersistence.c((File) obj, (File) obj2);
            case 4:
                return CrashlyticsReportPersistence.a((File) obj, (File) obj2);
            case 5:
                // Natural string order: for example, "a" against "b" gives a negative result.
                return ((String) obj).compareTo((String) obj2);
            default:
                return IPAddressSection.i((IPAddressSegmentSeries) obj, (IPAddressSegmentSeries) obj2);
        }
    }
}

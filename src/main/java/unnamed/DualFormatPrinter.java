/*
 * Appends a time-zone string from FastDatePrinter.b, chosen per calendar. The constructor computes
 * the strings for both values of the boolean flag, using the zone it was given, and only maxLength
 * uses them, to report the longer length. appendTo calls FastDatePrinter.b again with the
 * calendar's own zone and passes its style flag as 0 or 1.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDatePrinter;

public final class DualFormatPrinter implements FormatRule {
    public final Locale locale;
    public final String longName;
    public final boolean showLongName;
    public final String shortName;

    public DualFormatPrinter(int i, TimeZone timeZone, Locale locale) {
        this.locale = locale;
        this.showLongName = i != 0;
        this.shortName = FastDatePrinter.b(timeZone, false, i, locale);
        this.longName = FastDatePrinter.b(timeZone, true, i, locale);
    }

    @Override
    public final int maxLength() {
        return Math.max(this.shortName.length(), this.longName.length());
    }

    @Override
    public final void appendTo(Calendar calendar, StringBuffer stringBuffer) {
        TimeZone timeZone;
        boolean z;
        timeZone = calendar.getTimeZone();
        // Field 16 is Calendar.DST_OFFSET: a nonzero offset passes true below, and zero passes
        // false.
        int i = calendar.get(16);
        Locale locale = this.locale;
        z = this.showLongName;
        int i2 = 0;
        if (z) {
            i2 = 1;
        }
        if (i != 0) {
            stringBuffer.append(FastDatePrinter.b(timeZone, true, i2, locale));
        } else {
            stringBuffer.append(FastDatePrinter.b(timeZone, false, i2, locale));
        }
    }
}

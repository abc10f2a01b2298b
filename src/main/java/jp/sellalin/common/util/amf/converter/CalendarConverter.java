/*
 * Turns a Date, a millisecond Number or any other value's text into a Calendar in the default time
 * zone and locale.
 */
package jp.sellalin.common.util.amf.converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class CalendarConverter implements IConverter<Calendar>
{
    public Calendar convert(final Object object)
    {
        if (object instanceof Date)
        {
            final Date date = (Date)object;
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        }
        else if (object instanceof Number)
        {
            final Number millis = (Number)object;
            Calendar cal = Calendar.getInstance();
            // longValue truncates fractions, so 1500.9 gives 1500 milliseconds after the epoch.
            cal.setTimeInMillis(millis.longValue());
            return cal;
        }
        else
        {
            try
            {
                // Other values are parsed from their toString text with the default date-time
                // format; unparseable text is rethrown as a RuntimeException wrapping the
                // ParseException, and a null object fails at toString.
                final Date date = DateFormat.getInstance().parse(object.toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                return cal;
            }
            catch (final ParseException e)
            {
                throw new RuntimeException(e);
            }
        }
    }
}

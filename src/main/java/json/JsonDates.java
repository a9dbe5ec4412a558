/*
 * Converts between date strings and Date values for JSON handling, reporting bad input as
 * JSONException. Both methods cast the result of the shared dateFormat field's get() to
 * DateFormat, so parsing and formatting go through the same source. Null input is rejected in both
 * directions before that format is touched.
 */
package json;

import com.google.android.gms.common.api.internal.u0_2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;

public abstract class JsonDates {

    public static final u0_2 dateFormat = new u0_2(9);

    /**
     * A null value is rejected up front, and a ParseException is rewrapped with its message, so
     * callers only ever handle JSONException.
     */
    public static Date parseDate(String value) throws JSONException {
        if (value == null) {
            throw new JSONException("date cannot be null");
        }
        try {
            return ((DateFormat) dateFormat.get()).parse(value);
        } catch (ParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Rejects null with the same message as parseDate, keeping both directions symmetric for
     * callers.
     */
    public static String formatDate(Date value) throws JSONException {
        if (value == null) {
            throw new JSONException("date cannot be null");
        }
        return ((DateFormat) dateFormat.get()).format(value);
    }

}

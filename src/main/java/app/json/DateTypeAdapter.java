/*
 * Reads and writes java.util.Date values as formatted strings for Gson. The constructor fills an
 * ordered list of date-time formats. Reading tries each format in turn and then ISO 8601; writing
 * always uses the first format, the US one. Both directions lock the adapter, because the
 * DateFormat instances are shared and DateFormat is not thread-safe.
 */
package app.json;

import com.google.gson.internal.PreJava9DateFormatProvider;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

public final class DateTypeAdapter extends TypeAdapter {
    /**
     * A shared factory to register with Gson; it builds a new adapter on each Date lookup.
     */
    public static final DateTypeAdapterFactory FACTORY = new DateTypeAdapterFactory();

    public final ArrayList<DateFormat> formats = new ArrayList();

    static class DateTypeAdapterFactory implements TypeAdapterFactory {
        DateTypeAdapterFactory() {
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            DateTypeAdapter dateTypeAdapter = null;
            // Only exactly java.util.Date matches; subclasses and all other types get null, so
            // Gson uses its other factories.
            if(typeToken.getRawType() == Date.class) {
                dateTypeAdapter = new DateTypeAdapter();
            }
            return (TypeAdapter<T>) dateTypeAdapter;
        }
    }

    public DateTypeAdapter() {
        // Style 2 is DateFormat.MEDIUM for both the date and the time, in the US locale.
        this.formats.add(DateFormat.getDateTimeInstance(2, 2, Locale.US));
        // The device-locale format is added only when that locale differs from US, which avoids a
        // duplicate entry.
        if(!Locale.getDefault().equals(Locale.US)) {
            this.formats.add(DateFormat.getDateTimeInstance(2, 2));
        }
        if(JavaVersion.getMajorJavaVersion() >= 9) {
            // Adds Gson's pre-Java-9 US format as a further fallback when running on Java 9 or
            // later.
            this.formats.add(PreJava9DateFormatProvider.getUSDateTimeFormat(2, 2));
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if(in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String s = in.nextString();
            synchronized(this) {
                Iterator<DateFormat> i = this.formats.iterator();

                // The first format whose parse succeeds wins; a ParseException moves on to the
                // next format.
                while(i.hasNext()) {
                    DateFormat dateFormat = i.next();
                    try {
                        Date dateFormatDate = dateFormat.parse(s);
                        Date date = dateFormatDate;
                        return date;
                    } catch(ParseException e) {
                        // try the next format
                    }
                }
                try {
                    Date ISO8601 = ISO8601Utils.parse(s, new ParsePosition(0));
                    return ISO8601;
                } catch(ParseException e) {
                    // When no format parses, the raw string is reported in a JsonSyntaxException.
                    throw new JsonSyntaxException(s, e);
                }
            }
        }
    }

    @Override
    public void write(JsonWriter out, Object o) throws IOException {
        Date date = (Date) o;
        synchronized(this) {
            if(date == null) {
                out.nullValue();
            } else {
                // Always uses the US medium format, so the written output does not depend on the
                // device locale.
                DateFormat format = (DateFormat)this.formats.get(0);
                String s = format.format(date);
                out.value(s);
            }
        }
    }
}

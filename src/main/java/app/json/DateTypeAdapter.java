package app.json;

import androidx.lifecycle.m0_2;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import g3.b_2;
import z2.j_2;
import z2.w_2;
import z2.y_2;
import z2.z_2;

public final class DateTypeAdapter extends y_2 {
    public static final DateTypeAdapterFactory FACTORY = new DateTypeAdapterFactory();

    public final ArrayList<DateFormat> formats = new ArrayList();

    static class DateTypeAdapterFactory implements z_2 {
        DateTypeAdapterFactory() {
        }

        @Override
        public <T> y_2<T> create(j_2 gson, f3.a_2<T> typeToken) {
            DateTypeAdapter dateTypeAdapter = null;
            // Matches exactly Date.class; subclasses of Date get null from this factory.
            if(typeToken.a == Date.class) {
                dateTypeAdapter = new DateTypeAdapter();
            }
            return (y_2<T>) dateTypeAdapter;
        }
    }

    public DateTypeAdapter() {
        // MEDIUM (2) date and time in US style; this entry stays first because write() always uses
        // it.
        this.formats.add(DateFormat.getDateTimeInstance(2, 2, Locale.US));
        if(!Locale.getDefault().equals(Locale.US)) {
            // The default-locale format is added only when it differs from US, so the same format
            // is not tried twice.
            this.formats.add(DateFormat.getDateTimeInstance(2, 2));
        }
        if(b3.n_2.a >= 9) {
            this.formats.add(m0_2.g(2, 2));
        }
    }

    @Override
    public Object read(g3.a_2 in) throws IOException {
        if(in.g0() == 9) {
            in.c0();
            return null;
        } else {
            String s = in.e0();
            // DateFormat is not thread-safe, so reads and writes share this instance's lock.
            synchronized(this) {
                Iterator<DateFormat> i = this.formats.iterator();

                // Formats are tried in list order and the first successful parse wins.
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
                // Last attempt; if it fails, the input string and cause are rethrown wrapped.
                try {
                    Date ISO8601 = d3.a_2.b(s, new ParsePosition(0));
                    return ISO8601;
                } catch(ParseException e) {
                    throw new w_2(s, e);
                }
            }
        }
    }

    @Override
    public void write(b_2 out, Object o) throws IOException {
        Date date = (Date) o;
        synchronized(this) {
            if(date == null) {
                out.A();
            } else {
                // Output is always in the US format, whatever the default locale, so values
                // written here parse back with the first entry.
                DateFormat format = (DateFormat)this.formats.get(0);
                String s = format.format(date);
                out.W(s);
            }
        }
    }
}

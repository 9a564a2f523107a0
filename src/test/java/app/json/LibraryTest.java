/*
 * Tests library-level helpers under Robolectric: a Gson built from the app's array, date,
 * collection and @JsonAdapter factories, TypeHolder's capture of a generic argument,
 * PagerInsetsListener merging its pages' window insets, AccessibilityBypass on a private field,
 * and ActivityResultListener as a Sentry scope callback. Each test builds its own objects, so none
 * depends on another's state.
 */
package app.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.access.AccessibilityBypass;
import app.document.ActivityResultListener;
import app.pager.PagerInsetsListener;
import app.reflect.TypeHolder;
import io.sentry.NoOpHub;
import io.sentry.NoOpTransaction;
import io.sentry.Scope;
import io.sentry.SentryOptions;
import io.sentry.SentryTracer;
import io.sentry.TransactionContext;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The annotation names Point's own adapter, which JsonAdapterFactory has to pick up.
     */
    @JsonAdapter(Point.Adapter.class)
    static final class Point {
        int x;
        int y;

        static final class Adapter extends TypeAdapter<Point> {
            @Override
            public void write(JsonWriter out, Point point) throws java.io.IOException {
                // Writes the point as one string "x:y" rather than as a JSON object.
                out.value(point.x + ":" + point.y);
            }

            @Override
            public Point read(JsonReader in) throws java.io.IOException {
                // Input without a colon, or with parts that are not integers, throws from the
                // index or from parseInt.
                String[] parts = in.nextString().split(":");
                Point point = new Point();
                point.x = Integer.parseInt(parts[0]);
                point.y = Integer.parseInt(parts[1]);
                return point;
            }
        }
    }

    static Gson gson() {
        // Built with an empty map, so no custom instance creators are given to the factories.
        ConstructorConstructor constructors = new ConstructorConstructor(Collections.emptyMap());
        // Factories registered on the builder are asked before Gson's built-in adapters, so these
        // four handle arrays, dates, collections and annotated types.
        return new GsonBuilder()
                .registerTypeAdapterFactory(ArrayTypeAdapter.FACTORY)
                .registerTypeAdapterFactory(DateTypeAdapter.FACTORY)
                .registerTypeAdapterFactory(new CollectionTypeAdapterFactory(constructors))
                .registerTypeAdapterFactory(new JsonAdapterFactory(constructors))
                .create();
    }

    @Test
    public void jsonAdaptersRoundTrip() {
        Gson gson = gson();
        int[][] grid = {{1, 2}, {3}};
        // Jagged arrays keep each inner length.
        assertEquals("[[1,2],[3]]", gson.toJson(grid));
        assertArrayEquals(grid, gson.fromJson("[[1,2],[3]]", int[][].class));

        List<String> names = Arrays.asList("a", null, "c");
        TypeToken<List<String>> listType = new TypeToken<List<String>>() {};
        // A null element survives the list round trip, and a JSON null reads as a null list, not
        // an empty one.
        assertEquals(names, gson.fromJson(gson.toJson(names, listType.getType()), listType.getType()));
        assertNull(gson.fromJson("null", listType.getType()));

        Date date = new Date(1700000000000L);
        assertEquals(date, gson.fromJson(gson.toJson(date), Date.class));
        // A null date writes the JSON literal null.
        assertEquals("null", gson.toJson(null, Date.class));
        // An ISO 8601 string ending in Z reads as UTC, so the epoch string gives Date(0).
        assertEquals(new Date(0), gson.fromJson("\"1970-01-01T00:00:00Z\"", Date.class));
        try {
            // Text that is not a date raises JsonSyntaxException; the assert after it fails only
            // if nothing is thrown.
            gson.fromJson("\"not a date\"", Date.class);
            assertTrue(false);
        } catch (JsonSyntaxException expected) {
        }

        Point point = new Point();
        point.x = 3;
        point.y = 4;
        // Through the annotated adapter the point becomes the quoted string "3:4".
        assertEquals("\"3:4\"", gson.toJson(point));
        assertEquals(4, gson.fromJson("\"3:4\"", Point.class).y);
    }

    @Test
    public void typeHolderCapturesTheTypeArgument() {
        // The anonymous subclass keeps List<String> in its generic superclass, where TypeHolder
        // reads it.
        TypeHolder<List<String>> captured = new TypeHolder<List<String>>() {};
        assertEquals(TypeHolder.createParameterized(List.class, String.class), captured);
        assertEquals(List.class, captured.rawType);
        // Type arguments count for equality, so List<Integer> differs.
        assertFalse(TypeHolder.createParameterized(List.class, Integer.class).equals(captured));
    }

    /**
     * Makes a page whose inset listener reports the given left inset, keeps the top, and gives 0
     * right and bottom.
     */
    static View pageLeaving(final int left) {
        View page = new View(RuntimeEnvironment.getApplication());
        ViewCompat.setOnApplyWindowInsetsListener(page, (view, insets) ->
                insets.replaceSystemWindowInsets(left, insets.getSystemWindowInsetTop(), 0, 0));
        return page;
    }

    @Test
    public void pagerInsetsAreTheSmallestItsPagesLeave() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.addView(pageLeaving(24));
        pager.addView(pageLeaving(8));
        PagerInsetsListener listener = new PagerInsetsListener(pager);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(24, 10, 16, 12)).build();
        // The pages leave 24 and 8 on the left, so the result is 8; the top of 10 passes through,
        // and right and bottom are 0 as both pages report.
        WindowInsetsCompat result = listener.onApplyWindowInsets(pager, insets);
        assertEquals(8, result.getSystemWindowInsetLeft());
        assertEquals(10, result.getSystemWindowInsetTop());
        assertEquals(0, result.getSystemWindowInsetRight());
        assertEquals(0, result.getSystemWindowInsetBottom());
        // Consumed insets come back as the very same CONSUMED object.
        assertSame(WindowInsetsCompat.CONSUMED, listener.onApplyWindowInsets(pager, WindowInsetsCompat.CONSUMED));
    }

    static final class Secret {
        private final String value = "hidden";
    }

    @Test
    public void accessorOpensAPrivateField() throws Exception {
        Field field = Secret.class.getDeclaredField("value");
        // Without this call, reading the private field with get throws IllegalAccessException.
        AccessibilityBypass.instance.makeAccessible(field);
        assertEquals("hidden", field.get(new Secret()));
    }

    @Test
    public void scopeCallbackClearsOnlyItsOwnTransaction() {
        Scope scope = new Scope(new SentryOptions());
        SentryTracer transaction = new SentryTracer(new TransactionContext("print", "ui"), NoOpHub.getInstance());
        scope.setTransaction(transaction);
        // A listener holding another transaction leaves the scope's one in place; only the
        // transaction it holds is cleared.
        new ActivityResultListener(NoOpTransaction.getInstance()).run(scope);
        assertSame(transaction, scope.getTransaction());
        new ActivityResultListener(transaction).run(scope);
        assertNull(scope.getTransaction());
    }
}

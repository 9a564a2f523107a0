/*
 * Supplies Gson adapters for every Collection type: a JSON array is read into a new collection,
 * and a collection is written as a JSON array. create resolves the element type and asks Gson for
 * that element's adapter. It also obtains a constructor for the declared collection type from the
 * shared ConstructorConstructor. The nested adapter then uses these for every read and write.
 */
package app.json;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

/**
 * Adapt a homogeneous collection of objects.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor collectionConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor collectionConstructor) {
        this.collectionConstructor = collectionConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type) {
        Type typeType = type.getType();
        Class<? super T> rawType = type.getRawType();
        // Types that are not collections return null, so Gson falls through to its other
        // factories.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        } else {
            // resolve the element type from the collection's type arguments; a wildcard such as
            // ? extends Foo resolves to Foo, and a raw collection falls back to Object elements
            Type elementType = $Gson$Types.getCollectionElementType(typeType, rawType);
            TypeAdapter elementTypeAdapter = context.getAdapter(TypeToken.get(elementType));
            // The constructor is chosen once here for the declared collection type and is reused
            // on every read.
            ObjectConstructor constructor = this.collectionConstructor.get(type);
            TypeAdapter<T> result = new CollectionTypeAdapter(context, elementType, elementTypeAdapter, constructor);
            return result;
        }
    }

    /**
     * A raw TypeAdapter, so values are passed as Object and cast inside read and write.
     */
    public static final class CollectionTypeAdapter<E> extends TypeAdapter {
        public final TypeAdapterRuntimeTypeWrapper<E> elementTypeAdapter;
        public final ObjectConstructor<? extends Collection<E>> collectionCreator;

        public CollectionTypeAdapter(Gson context, Type elementType, TypeAdapter<E> elementTypeAdapter, ObjectConstructor<? extends Collection<E>> collectionCreator) {
            this.elementTypeAdapter = new TypeAdapterRuntimeTypeWrapper<>(context, elementTypeAdapter, elementType);
            this.collectionCreator = collectionCreator;
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            // A JSON null gives a null collection, not an empty one.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                // A fresh collection is made on each read, so separate results never share
                // storage.
                Collection<E> collection = this.collectionCreator.construct();
                in.beginArray();

                while(in.hasNext()) {
                    E instance = this.elementTypeAdapter.read(in);
                    // Elements are added in document order, and the collection's own rules apply:
                    // the same string twice, read into a HashSet, keeps a single entry.
                    collection.add(instance);
                }

                in.endArray();
                return collection;
            }
        }

        @Override
        public void write(JsonWriter out, Object o) throws IOException {
            // An argument that is not a Collection throws ClassCastException here, before the null
            // check is reached.
            Collection<E> collection = (Collection<E>) o;
            if (collection == null) {
                out.nullValue();
            } else {
                out.beginArray();
                Iterator<E> iterator = collection.iterator();

                // The output order is the collection's iteration order, so a list keeps its
                // sequence while a hash-based set may not.
                while(iterator.hasNext()) {
                    E value = iterator.next();
                    this.elementTypeAdapter.write(out, value);
                }

                out.endArray();
            }
        }
    }
}

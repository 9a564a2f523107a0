/*
 * Converts Java arrays, including primitive and generic-component arrays, to and from JSON arrays
 * for Gson. The nested factory resolves the component type, asks Gson for its adapter, and builds
 * an adapter that pairs the element adapter with the raw component class. Reading buffers the
 * elements in a list because the length is known only at the end of the JSON array.
 */
package app.json;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

/**
 * Adapt an array of objects.
 */
public final class ArrayTypeAdapter<E> extends TypeAdapter<Object> {
    public static final ArrayTypeAdapterFactory FACTORY = new ArrayTypeAdapterFactory();

    public final Class<E> componentType;
    public final TypeAdapterRuntimeTypeWrapper<E> elementTypeAdapter;

    public ArrayTypeAdapter(Gson context, TypeAdapter<E> componentTypeAdapter, Class<E> componentType) {
        this.elementTypeAdapter = new TypeAdapterRuntimeTypeWrapper<>(context, componentTypeAdapter, componentType);
        this.componentType = componentType;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // A JSON null is consumed and yields a null array, not an empty one.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            List<E> list = new ArrayList<E>();
            in.beginArray();

            while(in.hasNext()) {
                E instance = this.elementTypeAdapter.read(in);
                list.add(instance);
            }

            in.endArray();
            int size = list.size();
            // Array.newInstance also accepts primitive component classes; for int[], the JSON
            // array 1,2,3 yields three boxed Integers that Array.set unboxes into an int array of
            // length 3.
            Object array = Array.newInstance(this.componentType, size);

            for(int i = 0; i < size; ++i) {
                Array.set(array, i, list.get(i));
            }

            return array;
        }
    }

    @Override
    public void write(JsonWriter out, Object array) throws IOException {
        if (array == null) {
            out.nullValue();
        } else {
            out.beginArray();
            // Array.getLength and Array.get accept primitive arrays, and each element is boxed
            // before it reaches the element adapter.
            int length = Array.getLength(array);

            for(int i = 0; i < length; ++i) {
                E value = (E)Array.get(array, i);
                this.elementTypeAdapter.write(out, value);
            }

            out.endArray();
        }
    }

    static final class ArrayTypeAdapterFactory implements TypeAdapterFactory {
        ArrayTypeAdapterFactory() {
        }

        @Override
        public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type) {
            Type typeType = type.getType();
            // A generic array such as List<String>[] keeps its parameterized component for the
            // element adapter, while the raw List class is used to allocate the array.
            if (typeType instanceof GenericArrayType) {
                Type componentType = ((GenericArrayType)typeType).getGenericComponentType();
                TypeAdapter componentTypeAdapter = context.getAdapter(TypeToken.get(componentType));
                TypeAdapter<?> arrayAdapter = new ArrayTypeAdapter(context, componentTypeAdapter, $Gson$Types.getRawType(componentType));
                return (TypeAdapter<T>) arrayAdapter;
            } else if (typeType instanceof Class && ((Class)typeType).isArray()) {
                Class<?> componentType = ((Class)typeType).getComponentType();
                TypeAdapter componentTypeAdapter = context.getAdapter(TypeToken.get(componentType));
                TypeAdapter<?> arrayAdapter = new ArrayTypeAdapter(context, componentTypeAdapter, $Gson$Types.getRawType(componentType));
                return (TypeAdapter<T>) arrayAdapter;
            } else {
                // Returning null lets Gson try its other factories for types that are not arrays.
                return null;
            }
        }
    }
}

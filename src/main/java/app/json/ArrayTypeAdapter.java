package app.json;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import g3.b_2;
import z2.j_2;
import z2.y_2;
import z2.z_2;

/**
 * Adapt an array of objects.
 */
public final class ArrayTypeAdapter<E> extends y_2<Object> {
    /**
     * Shared, stateless factory; it creates a new adapter per requested array type.
     */
    public static final ArrayTypeAdapterFactory FACTORY = new ArrayTypeAdapterFactory();

    public final Class<E> componentType;
    public final n_2<E> elementTypeAdapter;

    public ArrayTypeAdapter(j_2 context, y_2<E> componentTypeAdapter, Class<E> componentType) {
        this.elementTypeAdapter = new n_2<>(context, componentTypeAdapter, componentType);
        this.componentType = componentType;
    }

    @Override
    public Object read(g3.a_2 in) throws IOException {
        if (in.g0() == 9) {
            in.c0();
            return null;
        } else {
            // Elements go into a list first, because the count is only known after the loop ends.
            List<E> list = new ArrayList<E>();
            in.a();

            while(in.A()) {
                E instance = this.elementTypeAdapter.read(in);
                list.add(instance);
            }

            in.t();
            int size = list.size();
            // Array.newInstance builds a correctly typed array, so primitive component types also
            // work through Array.set.
            Object array = Array.newInstance(this.componentType, size);

            for(int i = 0; i < size; ++i) {
                Array.set(array, i, list.get(i));
            }

            return array;
        }
    }

    @Override
    public void write(b_2 out, Object array) throws IOException {
        if (array == null) {
            out.A();
        } else {
            out.b();
            // Array.getLength and Array.get handle both object and primitive arrays.
            int length = Array.getLength(array);

            for(int i = 0; i < length; ++i) {
                E value = (E)Array.get(array, i);
                this.elementTypeAdapter.write(out, value);
            }

            out.t();
        }
    }

    static final class ArrayTypeAdapterFactory implements z_2 {
        ArrayTypeAdapterFactory() {
        }

        @Override
        public <T> y_2<T> create(j_2 context, f3.a_2<T> type) {
            Type typeType = type.b;
            // Covers generic array types such as T[] or List<String>[], whose component is itself
            // a Type.
            if (typeType instanceof GenericArrayType) {
                Type componentType = ((GenericArrayType)typeType).getGenericComponentType();
                y_2 componentTypeAdapter = context.f(new f3.a_2<Object>(componentType));
                y_2<?> arrayAdapter = new ArrayTypeAdapter(context, componentTypeAdapter, b3.a_2.e(componentType));
                return (y_2<T>) arrayAdapter;
            } else if (typeType instanceof Class && ((Class)typeType).isArray()) {
                // Covers plain array classes such as String[] or int[].
                Class<?> componentType = ((Class)typeType).getComponentType();
                y_2 componentTypeAdapter = context.f(new f3.a_2<Object>(componentType));
                y_2<?> arrayAdapter = new ArrayTypeAdapter(context, componentTypeAdapter, b3.a_2.e(componentType));
                return (y_2<T>) arrayAdapter;
            } else {
                // Every type that is not an array gets no adapter from this factory.
                return null;
            }
        }
    }
}

package app.json;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Iterator;

import b3.f_2;
import b3.q_2;
import g3.b_2;
import z2.j_2;
import z2.y_2;
import z2.z_2;

/**
 * Adapt a homogeneous collection of objects.
 */
public final class CollectionTypeAdapterFactory implements z_2 {
    public final f_2 collectionConstructor;

    public CollectionTypeAdapterFactory(f_2 collectionConstructor) {
        this.collectionConstructor = collectionConstructor;
    }

    @Override
    public <T> y_2<T> create(j_2 context, f3.a_2<T> type) {
        Type typeType = type.b;
        Class<? super T> rawType = type.a;
        // Returns null for any raw type that is not a Collection.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        } else {
            // resolve the element type from the collection's type arguments
            Type collectionType = b3.a_2.f(typeType, rawType, Collection.class);
            // A wildcard such as ? extends Foo resolves to its first upper bound, Foo.
            if (collectionType instanceof WildcardType) {
                collectionType = ((WildcardType) collectionType).getUpperBounds()[0];
            }
            Type elementType;
            if (collectionType instanceof ParameterizedType) {
                elementType = ((ParameterizedType) collectionType).getActualTypeArguments()[0];
            } else {
                // A raw collection with no type argument falls back to Object elements.
                elementType = Object.class;
            }
            y_2 elementTypeAdapter = context.f(new f3.a_2<Object>(elementType));
            q_2 constructor = this.collectionConstructor.a(type);
            y_2<T> result = new CollectionTypeAdapter(context, elementType, elementTypeAdapter, constructor);
            return result;
        }
    }

    public static final class CollectionTypeAdapter<E> extends y_2 {
        public final n_2<E> elementTypeAdapter;
        public final q_2<? extends Collection<E>> collectionCreator;

        public CollectionTypeAdapter(j_2 context, Type elementType, y_2<E> elementTypeAdapter, q_2<? extends Collection<E>> collectionCreator) {
            this.elementTypeAdapter = new n_2<>(context, elementTypeAdapter, elementType);
            this.collectionCreator = collectionCreator;
        }

        @Override
        public Object read(g3.a_2 in) throws IOException {
            if (in.g0() == 9) {
                in.c0();
                return null;
            } else {
                // A fresh collection is made for each read, and elements are added in the order
                // read.
                Collection<E> collection = this.collectionCreator.b();
                in.a();

                while(in.A()) {
                    E instance = this.elementTypeAdapter.read(in);
                    collection.add(instance);
                }

                in.t();
                return collection;
            }
        }

        @Override
        public void write(b_2 out, Object o) throws IOException {
            // The cast succeeds on null, so the null check after it is still reached.
            Collection<E> collection = (Collection<E>) o;
            if (collection == null) {
                out.A();
            } else {
                out.b();
                Iterator<E> iterator = collection.iterator();

                while(iterator.hasNext()) {
                    E value = iterator.next();
                    this.elementTypeAdapter.write(out, value);
                }

                out.t();
            }
        }
    }
}

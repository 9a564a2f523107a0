package app.json;

import b3.f_2;
import z2.j_2;
import z2.v_2;
import z2.y_2;
import z2.z_2;

/**
 * Builds the adapter named by the {@code @JsonAdapter} annotation of a class.
 */
public final class JsonAdapterFactory implements z_2 {
    public final f_2 constructorConstructor;

    public JsonAdapterFactory(f_2 constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> y_2<T> create(j_2 gson, f3.a_2<T> targetType) {
        Class<? super T> rawType = targetType.a;
        a3.a_2 annotation = rawType.getAnnotation(a3.a_2.class);
        // Classes without the annotation get no adapter from this factory.
        if (annotation == null) {
            return null;
        }
        return adapterFromAnnotation(constructorConstructor, gson, targetType, annotation);
    }

    public static y_2 adapterFromAnnotation(f_2 constructorConstructor, j_2 gson,
                                                   f3.a_2 targetType, a3.a_2 annotation) {
        // A new instance of the annotation's value class is made on every call.
        Object adapter = constructorConstructor.a(new f3.a_2<>(annotation.value())).b();

        z_2 factory;
        y_2 entryAdapter;
        // Used as it is, with no further wrapping except the nullSafe option.
        if (adapter instanceof y_2) {
            entryAdapter = (y_2) adapter;

        } else if (adapter instanceof z_2) {
            // The factory may return null; the nullSafe step then skips it.
            factory = (z_2) adapter;
            entryAdapter = factory.create(gson, targetType);

        } else if (adapter instanceof v_2 || adapter instanceof z2.n_2) {
            // Either half may be null when the class implements only one interface; m_2 receives
            // both.
            v_2 serializer = adapter instanceof v_2
                    ? (v_2) adapter
                    : null;
            z2.n_2 deserializer = adapter instanceof z2.n_2
                    ? (z2.n_2) adapter
                    : null;
            entryAdapter = new m_2<>(serializer, deserializer, gson, targetType);

        } else {
            // Any other class in the annotation is rejected rather than ignored.
            throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                    + adapter.getClass().getName() + " as a @JsonAdapter for " + targetType.toString()
                    + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory,"
                    + " JsonSerializer or JsonDeserializer.");
        }

        // The nullSafe wrap is applied only when the annotation asks for it and an adapter exists.
        if(entryAdapter != null && annotation.nullSafe()) {
            entryAdapter = entryAdapter.nullSafe();
        }

        return entryAdapter;
    }
}

/*
 * Lets a class choose its own Gson adapter through the JsonAdapter annotation. create looks for
 * the annotation on the raw type and passes it to adapterFromAnnotation. That method instantiates
 * the named class and turns it into a TypeAdapter according to which of the four accepted kinds
 * the class is.
 */
package app.json;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.Gson;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.JsonDeserializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Builds the adapter named by the {@code @JsonAdapter} annotation of a class.
 */
public final class JsonAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;

    public JsonAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> targetType) {
        Class<? super T> rawType = targetType.getRawType();
        // Only an annotation on the class itself is read here.
        JsonAdapter annotation = rawType.getAnnotation(JsonAdapter.class);
        if (annotation == null) {
            // Unannotated types return null, so Gson falls through to its other factories.
            return null;
        }
        return adapterFromAnnotation(constructorConstructor, gson, targetType, annotation);
    }

    public static TypeAdapter adapterFromAnnotation(ConstructorConstructor constructorConstructor, Gson gson,
                                                   TypeToken targetType, JsonAdapter annotation) {
        // A new instance of the named class is built on every call, through the shared
        // ConstructorConstructor.
        Object adapter = constructorConstructor.get(TypeToken.get(annotation.value())).construct();

        TypeAdapterFactory factory;
        TypeAdapter entryAdapter;
        if (adapter instanceof TypeAdapter) {
            entryAdapter = (TypeAdapter) adapter;

        } else if (adapter instanceof TypeAdapterFactory) {
            factory = (TypeAdapterFactory) adapter;
            // The named factory may itself return null for this type, and that null then becomes
            // the result.
            entryAdapter = factory.create(gson, targetType);

        } else if (adapter instanceof JsonSerializer || adapter instanceof JsonDeserializer) {
            // Either half may be null when the class implements only one interface; TreeTypeAdapter receives
            // both.
            JsonSerializer serializer = adapter instanceof JsonSerializer
                    ? (JsonSerializer) adapter
                    : null;
            JsonDeserializer deserializer = adapter instanceof JsonDeserializer
                    ? (JsonDeserializer) adapter
                    : null;
            // Wraps the serializer and deserializer pair in a TypeAdapter bound to this Gson
            // instance and target type.
            entryAdapter = new TreeTypeAdapter<>(serializer, deserializer, gson, targetType, null);

        } else {
            // Any other class is rejected with an IllegalArgumentException that names both the
            // class and the target type.
            throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                    + adapter.getClass().getName() + " as a @JsonAdapter for " + targetType.toString()
                    + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory,"
                    + " JsonSerializer or JsonDeserializer.");
        }

        // With nullSafe set, which is the annotation's default, the adapter is wrapped so that
        // nulls read and write as JSON null without reaching it.
        if(entryAdapter != null && annotation.nullSafe()) {
            entryAdapter = entryAdapter.nullSafe();
        }

        return entryAdapter;
    }
}

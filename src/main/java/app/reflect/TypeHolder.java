/*
 * Carries a canonical java.lang.reflect.Type together with its raw class and a cached hash,
 * computed with Gson's internal type helpers. A holder is built from an explicit Type, from the
 * generic argument of an anonymous subclass, or from a raw class plus type arguments. Two holders
 * are equal when Gson considers their canonical types equal.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeHolder<T> {
    public final int hash;
    public final Class<? super T> rawType;
    public final Type type;

    // Captures T from the generic superclass of an anonymous subclass.
    public TypeHolder() {
        Type superclass = getClass().getGenericSuperclass();
        // For new TypeHolder<List<String>>() {} the superclass is the parameterized
        // TypeHolder<List<String>>, giving type List<String> and raw type List; a direct or raw
        // instance sees a plain Class and fails with the exception below.
        if (!(superclass instanceof Class)) {
            Type[] actualTypeArguments = ((ParameterizedType) superclass).getActualTypeArguments();
            Type canonicalType = $Gson$Types.canonicalize(actualTypeArguments[0]);
            this.type = canonicalType;
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(canonicalType);
            this.hash = canonicalType.hashCode();
        } else {
            throw new RuntimeException("Missing type parameter.");
        }
    }

    public TypeHolder(Type type) {
        if (type != null) {
            Type canonicalType = $Gson$Types.canonicalize(type);
            this.type = canonicalType;
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(canonicalType);
            this.hash = canonicalType.hashCode();
            return;
        }
        // A null type throws NullPointerException through throw null.
        throw null;
    }

    public static TypeHolder createParameterized(Class rawType, Type... typeArguments) {
        // The owner is null, so createParameterized(List.class, String.class) describes
        // List<String> with no enclosing type.
        return new TypeHolder($Gson$Types.newParameterizedTypeWithOwner(null, rawType, typeArguments));
    }

    public final boolean equals(Object obj) {
        if ((obj instanceof TypeHolder) && $Gson$Types.equals(this.type, ((TypeHolder) obj).type)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.hash;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

}

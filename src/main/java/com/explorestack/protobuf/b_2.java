package com.explorestack.protobuf;

/**
 * Outlined helper: a builder that starts with the given text.
 */
public final class b_2 {
    public static StringBuilder b(String s) {
        return new StringBuilder(s);
    }
}

// Stand-in for the Criteo ads SDK's object that StyleUtil supplies.
package com.criteo.publisher.e0;

public final class b_2 {
}

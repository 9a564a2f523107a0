// Stand-in for the Criteo ads SDK's supplier, which StyleUtil implements.
package com.criteo.publisher.s_2;

public interface a_2 {
    Object a();
}

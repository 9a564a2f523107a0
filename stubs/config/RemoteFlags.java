// Stand-in for the remote configuration service: a flag is on only when it was put in enabled.
package config;

import java.util.HashSet;
import java.util.Set;

public final class RemoteFlags {
    public static final Set<String> enabled = new HashSet<>();

    public static boolean isEnabled(String name) {
        return enabled.contains(name);
    }
}

/*
 * A static holder, not instantiable, for one shared concurrent map; nothing in this class fills or
 * clears it.
 */
package envconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Request URLs resolved against a host environment, by environment flag and API method. */
public final class UrlCache {
    public static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private UrlCache() {
    }
}

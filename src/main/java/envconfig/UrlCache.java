package envconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Request URLs resolved against the selected host environment, by API method. */
public final class UrlCache {
    public static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private UrlCache() {
    }
}

// Stand-in for the social service's link parsing endpoint.
package standin;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocialEndpoints {
    private static final Pattern CONTENT = Pattern.compile("/(post|topic|news|stock)s?/([^/]+)/?");

    private SocialEndpoints() {
    }

    public static void install(StandInServer s) {
        s.handle("POST", "/v1/social/url/parse", p -> parse(p.get("url")));
    }

    /** http(s) links with a host: known content paths give their type and id, any other page is a "link". */
    static Map<String, String> parse(String url) throws StandInServer.ApiError {
        URI uri;
        try {
            uri = new URI(url == null ? "" : url.trim());
        } catch (URISyntaxException e) {
            throw new StandInServer.ApiError(40010, "unsupported link");
        }
        String scheme = uri.getScheme();
        if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            throw new StandInServer.ApiError(40010, "unsupported link");
        }
        Map<String, String> result = new LinkedHashMap<>();
        Matcher m = CONTENT.matcher(uri.getPath() == null ? "" : uri.getPath());
        boolean content = m.matches();
        result.put("type", content ? m.group(1) : "link");
        result.put("id", content ? m.group(2) : null);
        result.put("host", uri.getHost());
        return result;
    }
}

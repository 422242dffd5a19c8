// Stand-in for the news service's read-mode endpoint: fetches the linked page and turns it into an article.
package standin;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The article is the page's title, its host as the source, and its non-empty paragraphs (tags inside them dropped). */
public final class ArticleEndpoints {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAGRAPH = Pattern.compile("<p(?:\\s[^>]*)?>(.*?)</p>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    private ArticleEndpoints() {
    }

    public static void install(StandInServer s) {
        s.handle("GET", "/v1/news/read_mode", p -> article(p.get("url")));
    }

    private static Map<String, String> article(String url) throws StandInServer.ApiError {
        String html;
        try {
            HttpResponse<String> page = CLIENT.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).build(),
                    HttpResponse.BodyHandlers.ofString());
            if (page.statusCode() != 200) {
                throw new StandInServer.ApiError(40400, "The page could not be fetched (HTTP " + page.statusCode() + ").");
            }
            html = page.body();
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            throw new StandInServer.ApiError(40400, "The page could not be fetched.");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new StandInServer.ApiError(40400, "The page could not be fetched.");
        }
        StringBuilder content = new StringBuilder();
        for (Matcher m = PARAGRAPH.matcher(html); m.find(); ) {
            String text = m.group(1).replaceAll("<[^>]*>", "").trim();
            if (!text.isEmpty()) {
                content.append("<p>").append(text).append("</p>");
            }
        }
        if (content.length() == 0) {
            throw new StandInServer.ApiError(40401, "The page holds no article text.");
        }
        Matcher title = TITLE.matcher(html);
        Map<String, String> article = new LinkedHashMap<>();
        article.put("title", title.find() ? unescape(title.group(1).trim()) : "");
        article.put("source", URI.create(url).getHost());
        article.put("content", content.toString());
        return article;
    }

    /** The title is shown as text (ReadModeLoader escapes it again). */
    private static String unescape(String html) {
        return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}

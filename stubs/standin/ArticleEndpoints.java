// Stand-in for the news service's read-mode endpoint (an article's text by its link).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ArticleEndpoints {
    private static final Map<String, Map<String, String>> ARTICLES = new LinkedHashMap<>();

    static {
        put("https://news.melritec.com/news/1001", "Markets close higher", "Melritec News",
                "<p>Stocks ended the day higher as trading volume picked up.</p><p>Analysts expect more gains.</p>");
        put("https://news.melritec.com/news/1002", "Rates stay on hold", "Melritec News",
                "<p>The central bank left its rates unchanged.</p>");
    }

    private ArticleEndpoints() {
    }

    private static void put(String url, String title, String source, String content) {
        Map<String, String> article = new LinkedHashMap<>();
        article.put("title", title);
        article.put("source", source);
        article.put("content", content);
        ARTICLES.put(url, article);
    }

    public static void install(StandInServer s) {
        s.handle("GET", "/v1/news/read_mode", p -> {
            Map<String, String> article = ARTICLES.get(p.get("url"));
            if (article == null) {
                throw new StandInServer.ApiError(40400, "article not found");
            }
            return article;
        });
    }
}

/*
 * Maps each request path and its decoded query parameters to a relative file name, resolves that
 * name under the root, and answers 404 unless the result stays inside the root and is a regular
 * file. PNG files go out as raw bytes, while every other file is read as UTF-8 text before
 * sending.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's content server (ApiUrls.baseUrl), which can't be had here: a JDK HTTP
 * server on 127.0.0.1 and a free port that answers the app's requests from the files under a
 * content folder (stubs/content), read at each request. "{base}" in a text file is answered as
 * this server's own base URL.
 */
public class ContentServer
{
    private final HttpServer server;
    private final Path root;

    public ContentServer(Path root) throws IOException
    {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String baseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The content file that answers a request, or null for a path the server doesn't have. */
    static String fileFor(URI uri)
    {
        Map<String, String> q = new HashMap<>();
        for (String pair : String.valueOf(uri.getRawQuery()).split("&"))
        {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        switch (uri.getPath())
        {
            case "/getjson.php": return "config.json";
            case "/getrss.php": return "rss/" + q.get("l") + ".json";
            case "/webViewArticle.php": return "articles/" + q.get("uNewsID") + "_" + q.get("lang") + ".html";
            case "/api/get_notice.php": return "notice/" + q.get("d") + ".json";
        }
        return uri.getPath().startsWith("/images/") ? uri.getPath().substring(1) : null;
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        String name = fileFor(exchange.getRequestURI());
        Path file = name == null ? null : root.resolve(name).normalize();
        if (file == null || !file.startsWith(root) || !Files.isRegularFile(file))
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String type = "image/png";
        if (!name.endsWith(".png"))
        {
            type = (name.endsWith(".html") ? "text/html" : "application/json") + "; charset=utf-8";
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

/*
 * Runs a JDK HttpServer on a free loopback port and makes it the JVM's HTTP proxy. Plain-http
 * requests from the app then reach answer, which finds the target site in the Host header. answer
 * rebuilds the requested address and picks a status and body by checking missing, then broken,
 * then the host name. It sends the body as UTF-8. rss, atom and html each build two stories per
 * address, titled by title, so tests can predict what a pull stores. start and stop must be
 * paired, because the proxy properties are global to the JVM.
 */
package com.rallelix.newsoffline;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the news sites in tests: an HTTP proxy on 127.0.0.1 that the JVM's standard
 * http.proxyHost and http.proxyPort point at. It answers each feed address with a document it
 * builds: an HTML page of h2 > a links for anandabazar.com, Atom for feeds.feedburner.com and
 * RSS 2.0 for every other site, each item titled after the address it came from.
 */
public final class FeedServer {
    /** Addresses answered with 404. */
    public final Set<String> missing = ConcurrentHashMap.newKeySet();
    /** Addresses answered with XML that breaks off. */
    public final Set<String> broken = ConcurrentHashMap.newKeySet();

    private final HttpServer server;

    private FeedServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context for the path / routes every request to answer.
        server.createContext("/", this::answer);
        server.start();
        // These properties are JVM-wide, so every later plain-http URL connection goes through
        // this server until stop clears them. https traffic is not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static FeedServer start() throws IOException {
        return new FeedServer();
    }

    public void stop() {
        // The proxy settings are cleared before the server closes. stop(0) closes without waiting
        // for open exchanges to finish.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String address = "http://" + exchange.getRequestHeaders().getFirst("Host") + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        String body;
        int status = 200;
        // An address listed in both sets gets the 404, because missing is checked first.
        if (missing.contains(address)) {
            status = 404;
            body = "not found";
        } else if (broken.contains(address)) {
            // Status 200, but the XML ends inside a title, so a parser reaches the end of input
            // mid-element.
            body = "<rss><channel><item><title>Broken off in the middle";
        } else if (address.contains("anandabazar.com")) {
            body = html(address);
        } else if (address.contains("feeds.feedburner.com")) {
            body = atom(address);
        } else {
            body = rss(address);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length sent is the UTF-8 byte count rather than the character count, so bodies with
        // non-ASCII characters are framed by their real size.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The title of item n of a feed address. */
    public static String title(String address, int n) {
        return "Story " + n + " of " + address;
    }

    static String rss(String address) {
        // pubDate in RFC 822 form with English day and month names, stamped with the current time.
        String today = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).format(new Date());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>feed</title>");
        // Two full items, for n = 1 and 2, each with link address/storyN, guid address#N and an
        // HTML description in CDATA.
        for (int n = 1; n <= 2; n++) {
            xml.append("<item><title>").append(escape(title(address, n))).append("</title>")
                    .append("<link>").append(escape(address)).append("/story").append(n).append("</link>")
                    .append("<description><![CDATA[<p>About <b>story ").append(n).append("</b></p>]]></description>")
                    .append("<guid>").append(escape(address)).append("#").append(n).append("</guid>")
                    .append("<pubDate>").append(today).append("</pubDate></item>");
        }
        // Too short a title: the parser drops it.
        xml.append("<item><title>Short</title><link>http://short.example/1</link><pubDate>").append(today)
                .append("</pubDate></item>");
        return xml.append("</channel></rss>").toString();
    }

    static String atom(String address) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>feed</title>");
        // Each Atom entry gives its link as an alternate href, address/entryN, with id address#N
        // and a plain-text summary.
        for (int n = 1; n <= 2; n++) {
            xml.append("<entry><title>").append(escape(title(address, n))).append("</title>")
                    .append("<link rel=\"alternate\" href=\"").append(escape(address)).append("/entry").append(n).append("\"/>")
                    .append("<id>").append(escape(address)).append("#").append(n).append("</id>")
                    .append("<summary>Entry ").append(n).append("</summary></entry>");
        }
        return xml.append("</feed>").toString();
    }

    static String html(String address) {
        // The first h2 carries class h2_border and links a section heading. The handler test shows
        // such a heading yields no item, so the two plain h2 links with relative hrefs are the
        // stories.
        StringBuilder page = new StringBuilder("<html><body><h2 class=\"h2_border\"><a href=\"/section\">Section heading</a></h2>");
        for (int n = 1; n <= 2; n++) {
            page.append("<h2><a href=\"/story").append(n).append("\">").append(escape(title(address, n))).append("</a></h2>");
        }
        return page.append("</body></html>").toString();
    }

    private static String escape(String text) {
        // & is replaced first so that the & in entities added afterwards is not escaped again.
        // Quotes are left unchanged.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

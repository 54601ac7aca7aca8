/*
 * Unit tests of RSSFeedHandler's parsing, run under Robolectric. XML feeds go through parseXmlFeed
 * with a namespace-aware pull parser, and scraped HTML pages go through parseHtmlFeed wrapped in a
 * CountingInputStream. handler builds each RSSFeedHandler for one SingleSiteData and gives it an
 * empty item list, and messages reads the results back. The tests pin which items are dropped, how
 * link, guid, description and source are filled in, and that every input byte is counted.
 */
package com.rallelix.newsoffline.Model.RSS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;
import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData.Category;
import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData.Language;
import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData.PARSER;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class RSSFeedHandlerTest {

    /**
     * Address of the test site. An item whose link is blank is expected to take this address
     * instead.
     */
    private static final String FEED = "http://feeds.example.com/top";

    // RSS items: short titles dropped, blank link falls back to the feed, blank guid gets a UUID, HTML description to text.
    @Test
    public void rssItemsFollowTheParserRules() throws Exception {
        RSSFeedHandler handler = handler(FEED, PARSER.RSS);
        // Four items: 5- and 10-character titles, a kept item with a CDATA description, and an
        // item with a blank link and an empty guid.
        String xml = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title><link>http://feeds.example.com</link>"
                + item("Short", "http://feeds.example.com/a", "a", "")
                + item("0123456789", "http://feeds.example.com/b", "b", "")
                + item("A long enough title", "http://feeds.example.com/c", "c",
                        "<description><![CDATA[<p>Some <b>bold</b> text</p>]]></description>")
                + item("Another long title", " ", "", "")
                + "</channel></rss>";

        assertTrue(handler.parseXmlFeed(parser(xml)));

        List<RSSFeedMessage> items = messages(handler);
        // Two of the four items survive, because the 5- and 10-character titles are both dropped.
        assertEquals(2, items.size());
        RSSFeedMessage kept = items.get(0);
        assertEquals("A long enough title", kept.getTitle());
        assertEquals("http://feeds.example.com/c", kept.getLink());
        assertEquals("c", kept.getGuid());
        // The CDATA HTML is reduced to its text: the tags go and the words around and inside them
        // stay in order.
        assertEquals("Some bold text", kept.getDescription());
        // Equals the site name that handler derives from FEED.
        assertEquals("feeds.example.com", kept.getSource());
        assertEquals(Category.TopStories, kept.getCategory());
        RSSFeedMessage bare = items.get(1);
        // A link of a single space counts as blank and falls back to the feed address.
        assertEquals(FEED, bare.getLink());
        // fromString throws if the generated guid is not a UUID, which fails the test.
        UUID.fromString(bare.getGuid());
    }

    // An Atom entry takes the href of its rel="alternate" link.
    @Test
    public void atomEntryTakesItsAlternateLink() throws Exception {
        // An Atom feed is parsed under the same RSS parser setting.
        RSSFeedHandler handler = handler(FEED, PARSER.RSS);
        String xml = "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Feed</title>"
                + "<link rel=\"self\" href=\"" + FEED + "\"/><entry><title>An Atom entry title</title>"
                + "<link rel=\"enclosure\" href=\"http://feeds.example.com/pic.jpg\"/>"
                + "<link rel=\"alternate\" href=\"http://feeds.example.com/entry1\"/>"
                + "<id>tag:1</id><summary>Entry &lt;i&gt;one&lt;/i&gt;</summary></entry></feed>";

        assertTrue(handler.parseXmlFeed(parser(xml)));

        List<RSSFeedMessage> items = messages(handler);
        assertEquals(1, items.size());
        assertEquals("http://feeds.example.com/entry1", items.get(0).getLink());
        assertEquals("Entry one", items.get(0).getDescription());
    }

    // The EENADU and ANANDBAZAR scrapers give their items with absolute links, and every byte is counted.
    @Test
    public void htmlParsersGiveTheirItems() throws Exception {
        // Three pann blocks: a complete one, one with a blank summary, and one with a blank title
        // that is expected to give no item.
        String eenaduPage = "<html><body>"
                + "<div class=\"pann\"><h2>First headline</h2><p>First summary</p>"
                + "<div class=\"pannmore\"><a href=\"/news/1\">more</a></div></div>"
                + "<div class=\"pann\"><h2>Second headline</h2><p> </p>"
                + "<div class=\"pannmore\"><a href=\"/news/2\">more</a></div></div>"
                + "<div class=\"pann\"><h2> </h2><p>No title</p><div class=\"pannmore\"><a href=\"/news/3\">more</a></div></div>"
                + "</body></html>";
        RSSFeedHandler eenadu = handler("http://www.eenadu.net/andhra", PARSER.EENADU);
        byte[] bytes = eenaduPage.getBytes(StandardCharsets.UTF_8);
        // The counting wrapper is given the handler as well as the page bytes.
        CountingInputStream cis = new CountingInputStream(eenadu, new ByteArrayInputStream(bytes));

        assertTrue(eenadu.parseHtmlFeed(new URL(eenadu.feedUrl), PARSER.EENADU, cis));

        // After parsing, available() is asserted to equal the page's byte count, so it reports the
        // bytes read rather than the bytes left.
        assertEquals(bytes.length, cis.available());
        List<RSSFeedMessage> items = messages(eenadu);
        assertEquals(2, items.size());
        assertEquals("First headline", items.get(0).getTitle());
        assertEquals("http://www.eenadu.net/news/1", items.get(0).getLink());
        // The guid equals the absolute link.
        assertEquals("http://www.eenadu.net/news/1", items.get(0).getGuid());
        assertEquals("First summary", items.get(0).getDescription());
        assertEquals("http://www.eenadu.net/news/2", items.get(1).getLink());
        // A whitespace-only summary becomes an empty description.
        assertEquals("", items.get(1).getDescription());

        // The h2_border heading and the third link, which has blank text, are expected to give no
        // item.
        String anandaPage = "<html><body><h2 class=\"h2_border\"><a href=\"/section\">Section heading</a></h2>"
                + "<h2><a href=\"/story1\">Story one of the day</a></h2><h2><a href=\"/story2\">Story two of the day</a></h2>"
                + "<h2><a href=\"/story3\"> </a></h2></body></html>";
        RSSFeedHandler ananda = handler("http://www.anandabazar.com/khela", PARSER.ANANDBAZAR);

        assertTrue(ananda.parseHtmlFeed(new URL(ananda.feedUrl), PARSER.ANANDBAZAR, stream(ananda, anandaPage)));

        items = messages(ananda);
        assertEquals(2, items.size());
        assertEquals("Story one of the day", items.get(0).getTitle());
        assertEquals("http://www.anandabazar.com/story1", items.get(0).getLink());
        assertEquals("http://www.anandabazar.com/story2", items.get(1).getGuid());
        // Matches the www-less site name that handler derives from the address.
        assertEquals("anandabazar.com", items.get(1).getSource());

        // A page with no matching block gives no item and reports failure.
        RSSFeedHandler empty = handler("http://www.eenadu.net/andhra", PARSER.EENADU);
        // The EENADU scraper finds no pann block on the Anandabazar page.
        assertFalse(empty.parseHtmlFeed(new URL(empty.feedUrl), PARSER.EENADU, stream(empty, anandaPage)));
        assertTrue(empty.items.isEmpty());
    }

    private static RSSFeedHandler handler(String address, PARSER parser) {
        String name = address.replaceAll("http://(www\\.)?([^/]+).*", "$2");
        RSSFeedHandler handler = new RSSFeedHandler(
                new SingleSiteData(name, Language.ENGLISH, Category.TopStories, address, parser));
        // Each test starts from an empty list, and the parse results are read back from this same
        // field.
        handler.items = new ArrayList();
        return handler;
    }

    private static String item(String title, String link, String guid, String extra) {
        // Every item shares one fixed pubDate. extra is inserted just before it, for example a
        // description element.
        return "<item><title>" + title + "</title><link>" + link + "</link><guid>" + guid + "</guid>" + extra
                + "<pubDate>Tue, 10 Jun 2025 10:00:00 GMT</pubDate></item>";
    }

    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // Namespace processing is on, so the Atom feed's elements are read by local name within
        // their declared namespace.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        return parser;
    }

    private static CountingInputStream stream(RSSFeedHandler handler, String page) {
        return new CountingInputStream(handler, new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
    }

    @SuppressWarnings("unchecked")
    private static List<RSSFeedMessage> messages(RSSFeedHandler handler) {
        // items is declared without a type argument, so this unchecked cast only views the same
        // list as typed.
        return (List<RSSFeedMessage>) handler.items;
    }
}

/*
 * Keeps one process-wide store for a news reader: the catalogue of feed entries (site name,
 * language, category, link), the user's language, category and source filters, the bookmarked
 * articles, and download statistics. init(Context) must run first, because every collection, the
 * database helper and the context stay null until it does; it fills the catalogue, restores cached
 * items and bookmarks, and loads filters and statistics from preferences. refreshFeeds starts one
 * RSSFeedHandler per selected entry. Each finished feed then arrives in update() as a
 * REFRESH_UPDATE or REFRESH_FAILED event, which counts it, adds its size, stores it and broadcasts
 * CACHING_FINISHED at 100 percent. getGroupedArticles reads the same shared state to build the
 * display groups for the current sorting mode.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.rallelix.newsoffline.Model.RSS.RSSFeedHandler;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class DataManager implements INotificationListener
{

    /**
     * Created when the class loads, so getInstance never returns null, but the object is
     * half-built until init(Context) runs: only sortingMode is set by the constructor.
     */
    private static volatile DataManager    instance      = new DataManager();
    private final String                   logTag        = DataManager.class.getName();
    /**
     * Rebuilt as a fresh map on every getGroupedArticles call. Keys are site names in WEBSITE
     * mode, category names in CATEGORY mode, or the raw search query in SEARCH mode. Values are
     * copies of the feed items, never the feeds' own lists.
     */
    private ConcurrentHashMap<String, List<RSSFeedMessage>> groupedArticles;
    /**
     * Holds SingleSiteData entries in the order populateSites adds them. Several entries share one
     * siteName, one per category feed. That order matters later: the duplicate pass in
     * getGroupedArticles keeps the first item it meets.
     */
    private List                           sites;
    /**
     * Results received since the last refreshFeeds reset it to zero; failed feeds count too. It is
     * the numerator of getCacheProgress.
     */
    private int                            feedsDownloaded = 0;
    /**
     * Keyed by siteName, so one flag switches every feed entry that shares that name.
     * loadSourceFilters fills it and saveSourceFilters writes it back to preferences under the
     * same keys.
     */
    private ConcurrentHashMap<String, Boolean> sourceFilters;
    private Map<SingleSiteData.Category, Boolean> categoryFilters;
    private Map<SingleSiteData.Language, Boolean> languageFilters;
    /**
     * Bookmarked articles, loaded from cacheStore in loadFromStore. Entries are matched by source
     * and then guid, both case-insensitive, in removeArticle and addOrUpdateArticle.
     */
    private List                           articles;

    /**
     * Bytes fetched in the current download round. It is set back to zero when this class receives
     * CACHING_STARTED, and is persisted as Info_CurrentPulledSize after every change.
     */
    private long currentPulledSize = 0;

    /**
     * Bytes fetched over all rounds, persisted as Info_TotalPulledSize. clearCache leaves it
     * alone, and the CACHING_FINISHED handler uses it to choose between CACHE_EMPTY and
     * CACHE_AVAILABLE.
     */
    private long totalPulledSize = 0;
    /**
     * Stays null until a stored timestamp above zero is loaded or a feed result arrives.
     */
    private Date                           lastUpdatedDate;
    private SORTING_MODE sortingMode;
    /**
     * Taken at construction, so this is the same singleton that init later initialises with the
     * context.
     */
    private NetworkManager networkManager = NetworkManager.getInstance();

    /**
     * RSSFeedHandler objects started by refreshFeeds. cancelActiveHandlers calls onFailure on each
     * of them and then empties the list.
     */
    private List activeHandlers;
    /**
     * Read only in SEARCH mode. It must have more than two characters after trimming before any
     * title is matched.
     */
    private String searchQuery = "";
    private NewsDatabaseHelper cacheStore;
    /**
     * Needed by clearCache for its Toast. It is set by init or setContext.
     */
    private Context context;
    /**
     * filterByTimeline passes lists through untouched only when this is ALL; any other value keeps
     * items from a single day of the month.
     */
    private TIMELINE timeline = TIMELINE.LAST_DAY;
    private ConfigPreferences preferences = ConfigPreferences.getInstance();
    /**
     * Starts as CACHE_EMPTY, but init moves it straight to CACHE_UPDATE_ONGOING.
     */
    private CACHE_STATE cacheState = CACHE_STATE.CACHE_EMPTY;

    /**
     * Private, so only the eager instance above exists. Nothing that needs a Context is built
     * here; all of that waits for init.
     */
    private DataManager() {
        sortingMode = SORTING_MODE.CATEGORY;
    }

    /**
     * Rebuilds the full feed catalogue in place. It keeps the same list object, which getSites
     * views and loadFromStore fills with cached items. Precondition: sites must already be
     * non-null, which init guarantees by creating it before the call. Entries are grouped by
     * language and share site names across categories, so the source filters and the WEBSITE
     * grouping both treat a whole site as one unit. clearCache calls this again to swap every
     * entry for a fresh object, which drops downloaded items from memory.
     */
    private void populateSites() {
        if(sites != null) {
            sites.clear();
        }

        // EnglishSites
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.TopStories, "http://www.newindianexpress.com/top_news/?widgetName=rssfeed&widgetId=534391&getXmlFeed=true"));
        // Each entry gets its own handler in refreshFeeds and its own denominator slot in
        // getCacheProgress. That holds even when two entries carry identical values.
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://www.newindianexpress.com/nation/?widgetName=rssfeed&widgetId=276210&getXmlFeed=true"));
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.World, "http://www.newindianexpress.com/world/?widgetName=rssfeed&widgetId=276210&getXmlFeed=true"));
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://www.newindianexpress.com/business/?widgetName=rssfeed&widgetId=534391&getXmlFeed=true"));
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Entertainment, "http://www.newindianexpress.com/entertainment/?widgetName=rssfeed&widgetId=534391&getXmlFeed=true"));
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://www.newindianexpress.com/sport/?widgetName=rssfeed&widgetId=534391&getXmlFeed=true"));
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://www.newindianexpress.com/nation/?widgetName=rssfeed&widgetId=276210&getXmlFeed=true"));
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://www.newindianexpress.com/lifestyle/tech/?widgetName=rssfeed&widgetId=276210&getXmlFeed=true"));
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Health, "http://www.newindianexpress.com/lifestyle/health/?widgetName=rssfeed&widgetId=276210&getXmlFeed=true"));
        sites.add(new SingleSiteData("newindianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.LifeStyle, "http://www.newindianexpress.com/lifestyle/travel/?widgetName=rssfeed&widgetId=276210&getXmlFeed=true"));

        // A new site name adds a new key to sourceFilters, a new group in WEBSITE mode, and a new
        // entry under its language in getLanguageGroups.
        sites.add(new SingleSiteData("hindustantimes.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.TopStories, "http://feeds.hindustantimes.com/HT-HomePage-TopStories"));
        sites.add(new SingleSiteData("hindustantimes.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://feeds.hindustantimes.com/HT-India"));
        sites.add(new SingleSiteData("hindustantimes.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.World, "http://feeds.hindustantimes.com/HT-World"));
        sites.add(new SingleSiteData("hindustantimes.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://feeds.hindustantimes.com/HT-Business"));
        sites.add(new SingleSiteData("hindustantimes.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Entertainment, "http://feeds.hindustantimes.com/HT-Entertainment"));
        sites.add(new SingleSiteData("hindustantimes.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://feeds.hindustantimes.com/HT-Sport"));


        sites.add(new SingleSiteData("zeenews.india.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://zeenews.india.com/rss/india-national-news.xml"));
        sites.add(new SingleSiteData("zeenews.india.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.World, "http://zeenews.india.com/rss/world-news.xml"));
        sites.add(new SingleSiteData("zeenews.india.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://zeenews.india.com/rss/business.xml"));
        sites.add(new SingleSiteData("zeenews.india.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://zeenews.india.com/rss/sports-news.xml"));
        sites.add(new SingleSiteData("NDTV.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.TopStories, "http://feeds.feedburner.com/NdtvNews-TopStories"));
        sites.add(new SingleSiteData("NDTV.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://feeds.feedburner.com/ndtv/Lsgd"));
        sites.add(new SingleSiteData("NDTV.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://feeds.feedburner.com/NDTV-Business"));
        sites.add(new SingleSiteData("NDTV.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://feeds.feedburner.com/NDTV-Cricket"));
        sites.add(new SingleSiteData("NDTV.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.World, "http://feeds.feedburner.com/ndtv/TqgX"));
        sites.add(new SingleSiteData("NDTV.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://feeds.feedburner.com/NDTV-Tech"));
        sites.add(new SingleSiteData("NDTV.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Entertainment, "http://feeds.feedburner.com/NDTV-Ent"));

        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://www.thestatesman.com/feed.aspx?cat_id=6"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.World, "http://www.thestatesman.com/feed.aspx?cat_id=2"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://www.thestatesman.com/feed.aspx?cat_id=3"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://www.thestatesman.com/feed.aspx?cat_id=5"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.TopStories, "http://www.thestatesman.com/feed.aspx?cat_id=433"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://www.thestatesman.com/feed.aspx?cat_id=452"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Politics, "http://www.thestatesman.com/feed.aspx?cat_id=460"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.LifeStyle, "http://www.thestatesman.com/feed.aspx?cat_id=453"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Entertainment, "http://www.thestatesman.com/feed.aspx?cat_id=468"));
        sites.add(new SingleSiteData("thestatesman.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Various, "http://www.thestatesman.com/feed.aspx?cat_id=459"));

        sites.add(new SingleSiteData("deccanherald.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.TopStories, "http://www.deccanherald.com/rss-internal/top-stories.rss"));
        sites.add(new SingleSiteData("deccanherald.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://www.deccanherald.com/rss/national.rss"));
        sites.add(new SingleSiteData("deccanherald.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.World, "http://www.deccanherald.com/rss/international.rss"));
        sites.add(new SingleSiteData("deccanherald.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://www.deccanherald.com/rss/business.rss"));
        sites.add(new SingleSiteData("deccanherald.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://www.deccanherald.com/rss/sports.rss"));
        sites.add(new SingleSiteData("deccanherald.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Entertainment, "http://www.deccanherald.com/rss/entertainment.rss"));

        sites.add(new SingleSiteData("oneindia.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://www.oneindia.com/rss/news-business-fb.xml"));
        sites.add(new SingleSiteData("oneindia.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://www.oneindia.com/rss/news-india-fb.xml"));
        sites.add(new SingleSiteData("oneindia.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.World, "http://www.oneindia.com/rss/news-international-fb.xml"));
        sites.add(new SingleSiteData("oneindia.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://www.oneindia.com/rss/news-sports-fb.xml"));

        sites.add(new SingleSiteData("indianexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Politics, "http://indianexpress.com/section/india/politics/feed/"));

        sites.add(new SingleSiteData("financialexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.TopStories, "http://www.financialexpress.com/feed/"));
        sites.add(new SingleSiteData("financialexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://www.financialexpress.com/picture-gallery-section/business-gallery/feed/"));
        sites.add(new SingleSiteData("financialexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Health, "http://www.financialexpress.com/section/lifestyle/health/feed/"));
        sites.add(new SingleSiteData("financialexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.LifeStyle, "http://www.financialexpress.com/section/lifestyle/feed/"));
        sites.add(new SingleSiteData("financialexpress.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Jobs, "http://www.financialexpress.com/section/industry/jobs/feed/"));

        sites.add(new SingleSiteData("goidirectory.nic.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://goidirectory.nic.in/rss/new_additions_rss.php"));
        sites.add(new SingleSiteData("espncricinfo.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://www.espncricinfo.com/rss/livescores.xml"));
        sites.add(new SingleSiteData("boldsky.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Health, "http://www.boldsky.com/rss/boldsky-fb.xml"));
        sites.add(new SingleSiteData("thatscricket.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://www.thatscricket.com/rss/cricket-fb.xml"));

        sites.add(new SingleSiteData("techtree.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://www.techtree.com/rss.xml"));
        sites.add(new SingleSiteData("firstpost.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://tech.firstpost.com/feed"));
        sites.add(new SingleSiteData("engadget.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://www.engadget.com/rss.xml"));
        sites.add(new SingleSiteData("digitaltrends.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://www.digitaltrends.com/feed/"));
        sites.add(new SingleSiteData("technewsworld.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://www.technewsworld.com/perl/syndication/rssfull.pl"));
        sites.add(new SingleSiteData("gizbot.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://www.gizbot.com/rss/gizbot-fb.xml"));
        sites.add(new SingleSiteData("pcquest.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Technology, "http://www.pcquest.com/article-2/"));

        sites.add(new SingleSiteData("newsonair.nic.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.TopStories, "http://newsonair.nic.in/top_rss.asp"));
        sites.add(new SingleSiteData("newsonair.nic.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.National, "http://newsonair.nic.in/national_rss.asp"));
        sites.add(new SingleSiteData("newsonair.nic.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.World, "http://newsonair.nic.in/international_rss.asp"));
        sites.add(new SingleSiteData("newsonair.nic.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Business, "http://newsonair.nic.in/business_rss.asp"));
        sites.add(new SingleSiteData("newsonair.nic.in", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Sports, "http://newsonair.nic.in/sports_rss.asp"));
        sites.add(new SingleSiteData("cnet.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Various, "http://www.cnet.com/rss/news/"));

        sites.add(new SingleSiteData("bollywoodcountry.com", SingleSiteData.Language.ENGLISH, SingleSiteData.Category.Entertainment, "http://www.bollywoodcountry.com/?q=rss"));

        // HindiSites
        sites.add(new SingleSiteData("bhaskar.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.World, "http://www.bhaskar.com/rss-feed/2338/"));
        sites.add(new SingleSiteData("bhaskar.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://www.bhaskar.com/rss-feed/2322/"));
        sites.add(new SingleSiteData("bhaskar.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://www.bhaskar.com/rss-feed/1053/"));
        sites.add(new SingleSiteData("bhaskar.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Health, "http://www.bhaskar.com/rss-feed/3322/"));
        sites.add(new SingleSiteData("bhaskar.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Entertainment, "http://www.bhaskar.com/rss-feed/3998/"));
        sites.add(new SingleSiteData("bhaskar.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Technology, "http://www.bhaskar.com/rss-feed/5707/"));
        sites.add(new SingleSiteData("bhaskar.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://www.bhaskar.com/rss-feed/521/"));

        sites.add(new SingleSiteData("patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://api.patrika.com/rss/?q=category&v=india"));
        sites.add(new SingleSiteData("patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Entertainment, "http://api.patrika.com/rss/?q=category&v=entertainment"));
        sites.add(new SingleSiteData("patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://api.patrika.com/rss/?q=category&v=business"));
        sites.add(new SingleSiteData("patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://api.patrika.com/rss/?q=category&v=sports"));
        sites.add(new SingleSiteData("patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://api.patrika.com/rss/?q=category&v=today-special"));
        sites.add(new SingleSiteData("patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Education, "http://api.patrika.com/rss/?q=category&v=education"));
        sites.add(new SingleSiteData("patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.LifeStyle, "http://api.patrika.com/rss/?q=category&v=lifestyle"));
        sites.add(new SingleSiteData("patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Health, "http://api.patrika.com/rss/?q=category&v=disease-and-conditions"));


        sites.add(new SingleSiteData("amarujala.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://www.amarujala.com/rss/national-news.xml"));
        sites.add(new SingleSiteData("amarujala.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://www.amarujala.com/rss/breaking-news.xml"));
        sites.add(new SingleSiteData("amarujala.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.World, "http://www.amarujala.com/rss/international-news.xml"));
        sites.add(new SingleSiteData("amarujala.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://www.amarujala.com/rss/sports-news.xml"));
        sites.add(new SingleSiteData("amarujala.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://www.amarujala.com/rss/business-news.xml"));
        sites.add(new SingleSiteData("amarujala.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Technology, "http://www.amarujala.com/rss/technology-news.xml"));
        sites.add(new SingleSiteData("amarujala.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.LifeStyle, "http://www.amarujala.com/rss/lifestyle-news.xml"));
        sites.add(new SingleSiteData("amarujala.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Jobs, "http://www.amarujala.com/rss/jobs.xml"));

        sites.add(new SingleSiteData("hindi.oneindia.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Various, "http://hindi.oneindia.com/rss/hindi-fb.xml"));

        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.LifeStyle, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=lifestyle"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Technology, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=technology"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=sports"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.World, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=world"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=top-news"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=india"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Health, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=health"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Politics, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=politics"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Entertainment, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=entertainment"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Jobs, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=jobs"));
        sites.add(new SingleSiteData("rajasthanpatrika.patrika.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Education, "http://rss.rajasthanpatrika.com/rss.php?q=category&v=education"));

        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://rss.jagran.com/rss/news/spotlight.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://rss.jagran.com/rss/news/national.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://rss.jagran.com/rss/news/sports.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Entertainment, "http://rss.jagran.com/rss/entertainment/bollywood.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://rss.jagran.com/rss/news/business.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.World, "http://rss.jagran.com/rss/news/world.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Education, "http://rss.jagran.com/rss/josh/shiksha.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Technology, "http://rss.jagran.com/rss/josh/vigyan.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Jobs, "http://rss.jagran.com/rss/josh/career.xml"));
        sites.add(new SingleSiteData("jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Various, "http://rss.jagran.com/rss/news/oddnews.xml"));

        sites.add(new SingleSiteData("navbharattimes.indiatimes.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Various, "http://navbharattimes.indiatimes.com/rssfeedsdefault.cms"));
        sites.add(new SingleSiteData("naidunia.jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Entertainment, "http://rss.jagran.com/naidunia/entertainment.xml"));
        sites.add(new SingleSiteData("naidunia.jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://rss.jagran.com/naidunia/sports.xml"));
        sites.add(new SingleSiteData("naidunia.jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://rss.jagran.com/naidunia/business.xml"));
        sites.add(new SingleSiteData("naidunia.jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://rss.jagran.com/naidunia/national.xml"));
        sites.add(new SingleSiteData("naidunia.jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.World, "http://rss.jagran.com/naidunia/world.xml"));
        sites.add(new SingleSiteData("naidunia.jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Technology, "http://rss.jagran.com/naidunia/trending/technology.xml"));
        sites.add(new SingleSiteData("naidunia.jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://rss.jagran.com/naidunia/topnews.xml"));
        sites.add(new SingleSiteData("naidunia.jagran.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Various, "http://rss.jagran.com/naidunia/trending/issues.xml"));

        sites.add(new SingleSiteData("jansatta.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://www.jansatta.com/category/national/feed/"));
        sites.add(new SingleSiteData("jansatta.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.World, "http://www.jansatta.com/category/international/feed/"));
        sites.add(new SingleSiteData("jansatta.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://www.jansatta.com/category/business/feed/"));
        sites.add(new SingleSiteData("jansatta.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://www.jansatta.com/category/khel/feed/"));
        sites.add(new SingleSiteData("jansatta.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Entertainment, "http://www.jansatta.com/category/entertainment/feed/"));
        sites.add(new SingleSiteData("jansatta.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.LifeStyle, "http://www.jansatta.com/category/lifestyle/feed/"));
        sites.add(new SingleSiteData("jansatta.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Politics, "http://www.jansatta.com/category/politics/feed/"));
        sites.add(new SingleSiteData("jansatta.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Various, "http://www.jansatta.com/category/editors-pick/feed/"));

        sites.add(new SingleSiteData("deshbandhu.co.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://www.deshbandhu.co.in/rss/pramukhsamachar.php"));
        sites.add(new SingleSiteData("deshbandhu.co.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://www.deshbandhu.co.in/rss/desh.php"));
        sites.add(new SingleSiteData("deshbandhu.co.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.World, "http://www.deshbandhu.co.in/rss/videsh.php"));
        sites.add(new SingleSiteData("deshbandhu.co.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://www.deshbandhu.co.in/rss/kheljagat.php"));
        sites.add(new SingleSiteData("deshbandhu.co.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://www.deshbandhu.co.in/rss/arthjagat.php"));
        sites.add(new SingleSiteData("deshbandhu.co.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.Politics, "http://www.deshbandhu.co.in/rss/rajneeti.php"));
        sites.add(new SingleSiteData("deshbandhu.co.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.Various, "http://www.deshbandhu.co.in/rss/deshbandhu_vishesh.php"));
        sites.add(new SingleSiteData("navabharat.org", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://www.deshbandhu.co.in/rss/pramukhsamachar.php"));

        sites.add(new SingleSiteData("outlookhindi.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.National, "http://www.outlookhindi.com/RSSfeed/detail/1"));
        sites.add(new SingleSiteData("outlookhindi.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.World, "http://www.outlookhindi.com/RSSfeed/detail/6"));
        sites.add(new SingleSiteData("outlookhindi.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Politics, "http://www.outlookhindi.com/RSSfeed/detail/11"));
        sites.add(new SingleSiteData("outlookhindi.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Sports, "http://www.outlookhindi.com/RSSfeed/detail/16"));
        sites.add(new SingleSiteData("outlookhindi.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://www.outlookhindi.com/RSSfeed/detail/21"));
        sites.add(new SingleSiteData("outlookhindi.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.LifeStyle, "http://www.outlookhindi.com/RSSfeed/detail/48"));
        sites.add(new SingleSiteData("outlookhindi.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Entertainment, "http://www.outlookhindi.com/RSSfeed/detail/37"));

        sites.add(new SingleSiteData("palpalindia.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Politics, "http://www.palpalindia.com/rss/rajniti.xml"));
        sites.add(new SingleSiteData("palpalindia.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://www.palpalindia.com/rss/karobar.xml"));
        sites.add(new SingleSiteData("palpalindia.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.LifeStyle, "http://www.palpalindia.com/rss/shaeli.xml"));
        sites.add(new SingleSiteData("palpalindia.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Technology, "http://www.palpalindia.com/rss/technology.xml"));

        sites.add(new SingleSiteData("news24online.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Various, "http://navabharat.org/index.php?format=feed&type=rss"));
        sites.add(new SingleSiteData("raftaar.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.Health, "http://www.raftaar.in/rss/displayrss.aspx?q=health_Healthtips"));
        sites.add(new SingleSiteData("pratahkal.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Health, "http://pratahkal.com/feed/"));
        sites.add(new SingleSiteData("hindi.business-standard.com", SingleSiteData.Language.HINDI, SingleSiteData.Category.Business, "http://hindi.business-standard.com/rss.php"));
        sites.add(new SingleSiteData("aajtak.intoday.in", SingleSiteData.Language.HINDI, SingleSiteData.Category.TopStories, "http://aajtak.intoday.in/index.php?option=com_rss&feed=RSS1.0&no_html=1&rsspage=home"));

        // KannadaSites
        sites.add(new SingleSiteData("prajavani.net", SingleSiteData.Language.KANNADA, SingleSiteData.Category.National, "http://www.prajavani.net/taxonomy/term/31/all/feed"));
        sites.add(new SingleSiteData("prajavani.net", SingleSiteData.Language.KANNADA, SingleSiteData.Category.World, "http://www.prajavani.net/taxonomy/term/33/all/feed"));
        sites.add(new SingleSiteData("prajavani.net", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Sports, "http://www.prajavani.net/taxonomy/term/64/all/feed"));
        sites.add(new SingleSiteData("prajavani.net", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Entertainment, "http://www.prajavani.net/taxonomy/term/138/all/feed"));
        sites.add(new SingleSiteData("prajavani.net", SingleSiteData.Language.KANNADA, SingleSiteData.Category.LifeStyle, "http://www.prajavani.net/taxonomy/term/71/all/feed"));
        sites.add(new SingleSiteData("prajavani.net", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Health, "http://www.prajavani.net/taxonomy/term/72/all/feed"));

        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.TopStories, "http://www.kannadaprabha.com/rss/kannada-top-news-1.xml"));
        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.National, "http://www.kannadaprabha.com/rss/kannada-nation-4.xml"));
        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Business, "http://www.kannadaprabha.com/rss/kannada-business-5.xml"));
        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Sports, "http://www.kannadaprabha.com/rss/kannada-sports-7.xml"));
        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Politics, "http://www.kannadaprabha.com/rss/kannada-politics-128.xml"));
        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Technology, "http://www.kannadaprabha.com/rss/kannada-science-technology-163.xml"));
        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.LifeStyle, "http://www.kannadaprabha.com/rss/kannada-health-lifestyle-164.xml"));
        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Entertainment, "http://www.kannadaprabha.com/rss/kannada-bollywood-180.xml"));
        sites.add(new SingleSiteData("kannadaprabha.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Various, "http://www.kannadaprabha.com/rss/kannada-specials-11.xml"));

        sites.add(new SingleSiteData("vijaykarnataka.indiatimes.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Various, "http://vijaykarnataka.indiatimes.com/rssfeedsdefault.cms"));
        sites.add(new SingleSiteData("coastallive.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Various, "http://coastallive.com/?feed=rss2"));
        sites.add(new SingleSiteData("kannada.oneindia.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Various, "http://kannada.oneindia.com/rss/kannada-news-fb.xml"));
        sites.add(new SingleSiteData("ejnana.com", SingleSiteData.Language.KANNADA, SingleSiteData.Category.Various, "http://www.ejnana.com/feeds/posts/default?alt=rss"));

        // MalayalamSites
        sites.add(new SingleSiteData("malayalam.oneindia.com", SingleSiteData.Language.MALAYALAM, SingleSiteData.Category.Various, "http://malayalam.oneindia.com/rss/malayalam-news-fb.xml"));
        sites.add(new SingleSiteData("mathrubhumi.com", SingleSiteData.Language.MALAYALAM, SingleSiteData.Category.Various, "http://feeds.feedburner.com/mathrubhumi"));
        sites.add(new SingleSiteData("deshabhimani.com", SingleSiteData.Language.MALAYALAM, SingleSiteData.Category.Various, "http://www.deshabhimani.com/rss_latestnews.php"));
        sites.add(new SingleSiteData("madhyamam.com", SingleSiteData.Language.MALAYALAM, SingleSiteData.Category.Various, "http://www.madhyamam.com/feeds"));
        sites.add(new SingleSiteData("thejasnews.com", SingleSiteData.Language.MALAYALAM, SingleSiteData.Category.Various, "http://www.thejasnews.com/rss20"));
        sites.add(new SingleSiteData("Kvartha.com", SingleSiteData.Language.MALAYALAM, SingleSiteData.Category.Various, "http://feeds.feedburner.com/Kvartha"));
        sites.add(new SingleSiteData("janmabhumidaily.com", SingleSiteData.Language.MALAYALAM, SingleSiteData.Category.Various, "http://www.janmabhumidaily.com/feed"));
        sites.add(new SingleSiteData("metrovaartha.com", SingleSiteData.Language.MALAYALAM, SingleSiteData.Category.Various, "http://metrovaartha.com/feed/"));

        // TamilSites
        sites.add(new SingleSiteData("dinamalar.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.TopStories, "http://rss.dinamalar.com/?cat=fpn"));
        sites.add(new SingleSiteData("dinamalar.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Politics, "http://rss.dinamalar.com/?cat=ara1"));
        sites.add(new SingleSiteData("dinamalar.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.World, "http://rss.dinamalar.com/?cat=INL1"));
        sites.add(new SingleSiteData("dinamalar.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Business, "http://rss.dinamalar.com/?cat=business1"));
        sites.add(new SingleSiteData("dinamalar.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Entertainment, "http://cinema.dinamalar.com/rss.php"));
        sites.add(new SingleSiteData("dinamalar.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Sports, "http://sports.dinamalar.com/rss/Cricket/International"));


        sites.add(new SingleSiteData("dinakaran.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.National, "http://www.dinakaran.com/rss_news.asp?id=26"));
        sites.add(new SingleSiteData("dinakaran.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.TopStories, "http://www.dinakaran.com/rss_news.asp?id=15"));
        sites.add(new SingleSiteData("dinakaran.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Politics, "http://www.dinakaran.com/rss_news.asp?id=9"));
        sites.add(new SingleSiteData("dinakaran.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.World, "http://www.dinakaran.com/rss_news.asp?id=13"));
        sites.add(new SingleSiteData("dinakaran.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Health, "http://www.dinakaran.com/rss_others_spl.asp?id=2&id1=4"));
        sites.add(new SingleSiteData("dinakaran.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Education, "http://www.dinakaran.com/rss_news.asp?id=48"));
        sites.add(new SingleSiteData("dinakaran.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Technology, "http://www.dinakaran.com/rss_news.asp?id=17"));
        sites.add(new SingleSiteData("dinakaran.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Sports, "http://www.dinakaran.com/rss_news.asp?id=26"));

        sites.add(new SingleSiteData("ntamil.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Various, "http://feeds.feedburner.com/Ntamilcom"));
        sites.add(new SingleSiteData("tamilstar.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Entertainment, "http://www.tamilstar.com/rss-feed/rss10.xml"));
        sites.add(new SingleSiteData("thinaboomi.com", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Entertainment, "http://www.thinaboomi.com/rss.xml"));
        // The suffix in the site name is part of the sourceFilters key. It keeps these entries
        // apart from entries of the same domain that are listed under another language.
        sites.add(new SingleSiteData("bbc.com (Tamil)", SingleSiteData.Language.TAMIL, SingleSiteData.Category.National, "http://www.bbc.com/tamil/india/index.xml"));
        sites.add(new SingleSiteData("bbc.com (Tamil)", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Technology, "http://www.bbc.co.uk/tamil/science/index.xml"));
        sites.add(new SingleSiteData("bbc.com (Tamil)", SingleSiteData.Language.TAMIL, SingleSiteData.Category.Sports, "http://www.bbc.co.uk/tamil/sport/index.xml"));
        sites.add(new SingleSiteData("bbc.com (Tamil)", SingleSiteData.Language.TAMIL, SingleSiteData.Category.World, "http://www.bbc.co.uk/tamil/global/index.xml"));

        // PunjabiSites
        sites.add(new SingleSiteData("rozanaspokesman.com", SingleSiteData.Language.PUNJABI, SingleSiteData.Category.Various, "http://www.rozanaspokesman.com/feed/"));
        sites.add(new SingleSiteData("dailypunjabtimes.com", SingleSiteData.Language.PUNJABI, SingleSiteData.Category.Various, "http://www.dailypunjabtimes.com/feed/"));
        sites.add(new SingleSiteData("punjabinewsonline.com", SingleSiteData.Language.PUNJABI, SingleSiteData.Category.TopStories, "http://www.punjabinewsonline.com/feeds/main_news.xml"));
        sites.add(new SingleSiteData("punjabinewsonline.com", SingleSiteData.Language.PUNJABI, SingleSiteData.Category.National, "http://www.punjabinewsonline.com/feeds/news_india.xml"));
        sites.add(new SingleSiteData("punjabinewsonline.com", SingleSiteData.Language.PUNJABI, SingleSiteData.Category.World, "http://www.punjabinewsonline.com/feeds/news_world.xml"));
        sites.add(new SingleSiteData("punjabnewsusa.com", SingleSiteData.Language.PUNJABI, SingleSiteData.Category.World, "http://punjabnewsusa.com/feed/"));

        // MarathiSites
        sites.add(new SingleSiteData("lokmat.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.National, "http://www.lokmat.com/feeds.php?news=2"));
        sites.add(new SingleSiteData("lokmat.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.World, "http://www.lokmat.com/feeds.php?news=3"));
        sites.add(new SingleSiteData("lokmat.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Business, "http://www.lokmat.com/feeds.php?news=4"));
        sites.add(new SingleSiteData("lokmat.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Sports, "http://www.lokmat.com/feeds.php?news=5"));
        sites.add(new SingleSiteData("lokmat.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Entertainment, "http://www.lokmat.com/feeds.php?news=247"));
        sites.add(new SingleSiteData("lokmat.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Various, "http://www.lokmat.com/feeds.php?news=298"));

        sites.add(new SingleSiteData("ibnlokmat.tv", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Various, "http://www.ibnlokmat.tv/feed"));
        // The same suffix rule applies here: the parenthesised language keeps this key separate
        // from the same domain's entries under other languages.
        sites.add(new SingleSiteData("zeenews.india.com (Marathi)", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Various, "http://zeenews.india.com/marathi/rss.aspx"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.World, "http://www.loksatta.com/deshvidesh.xml"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Sports, "http://www.loksatta.com/krida.xml"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Business, "http://www.loksatta.com/arthasatta.xml"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Entertainment, "http://www.loksatta.com/manoranja.xml"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.LifeStyle, "http://www.loksatta.com/lifestyle.xml"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.LifeStyle, "http://www.loksatta.com/lifestyle.xml"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Jobs, "http://www.loksatta.com/careervrutant.xml"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Technology, "http://www.loksatta.com/techit.xml"));
        sites.add(new SingleSiteData("loksatta.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Health, "http://www.loksatta.com/healthit.xml"));
        sites.add(new SingleSiteData("abpmajha.abplive.in", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Various, "http://abpmajha.abplive.in/maharashtra/?widgetName=rssfeed&widgetContentId=185525&getXmlFeed=true"));
        sites.add(new SingleSiteData("maharashtratimes.indiatimes.com", SingleSiteData.Language.MARATHI, SingleSiteData.Category.Various, "http://maharashtratimes.indiatimes.com/rssfeedsdefault.cms"));

        // BengaliSites
        sites.add(new SingleSiteData("anandabazar.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Sports, "http://www.anandabazar.com/khela", SingleSiteData.PARSER.ANANDBAZAR));
        sites.add(new SingleSiteData("anandabazar.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.National, "http://www.anandabazar.com/national", SingleSiteData.PARSER.ANANDBAZAR));
        sites.add(new SingleSiteData("anandabazar.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Entertainment, "http://www.anandabazar.com/entertainment", SingleSiteData.PARSER.ANANDBAZAR));
        sites.add(new SingleSiteData("anandabazar.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.World, "http://www.anandabazar.com/international", SingleSiteData.PARSER.ANANDBAZAR));
        sites.add(new SingleSiteData("anandabazar.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Business, "http://www.anandabazar.com/business", SingleSiteData.PARSER.ANANDBAZAR));
        sites.add(new SingleSiteData("anandabazar.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Health, "http://www.anandabazar.com/health", SingleSiteData.PARSER.ANANDBAZAR));
        sites.add(new SingleSiteData("anandabazar.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Various, " http://www.anandabazar.com/editorial", SingleSiteData.PARSER.ANANDBAZAR));

        // The bracketed suffix again makes a distinct source key for this language. These feeds
        // are therefore switched separately from same-domain entries under other languages.
        sites.add(new SingleSiteData("zeenews.india.com (Bengali)", SingleSiteData.Language.BENGALI, SingleSiteData.Category.National, "http://zeenews.india.com/bengali/rssfeed/nation.xml"));
        sites.add(new SingleSiteData("zeenews.india.com (Bengali)", SingleSiteData.Language.BENGALI, SingleSiteData.Category.World, "http://zeenews.india.com/bengali/rssfeed/world.xml"));
        sites.add(new SingleSiteData("zeenews.india.com (Bengali)", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Sports, "http://zeenews.india.com/bengali/rssfeed/sports.xml"));
        sites.add(new SingleSiteData("zeenews.india.com (Bengali)", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Entertainment, "http://zeenews.india.com/bengali/rssfeed/entertainment.xml"));
        sites.add(new SingleSiteData("zeenews.india.com (Bengali)", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Various, "http://zeenews.india.com/bengali/rssfeed/kolkata.xml"));

        sites.add(new SingleSiteData("eisamay.indiatimes.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.National, "http://eisamay.indiatimes.com/rssfeedsdefault.cms"));

        sites.add(new SingleSiteData("aajkaal.in", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Various, "http://aajkaal.in/feed/"));
        sites.add(new SingleSiteData("banglalive.com", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Various, "http://banglalive.com/feed"));
        sites.add(new SingleSiteData("bengali.oneindia.in", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Entertainment, "http://bengali.oneindia.com/rss/movies-fb.xml"));
        sites.add(new SingleSiteData("bengali.oneindia.in", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Sports, "http://bengali.oneindia.com/rss/sports-news-fb.xml"));
        sites.add(new SingleSiteData("bengali.oneindia.in", SingleSiteData.Language.BENGALI, SingleSiteData.Category.Various, "http://bengali.oneindia.com/rss/west-bengal-news-fb.xml"));
        sites.add(new SingleSiteData("bengali.oneindia.in", SingleSiteData.Language.BENGALI, SingleSiteData.Category.National, "http://bengali.oneindia.com/rss/news-fb.xml"));

        sites.add(new SingleSiteData("abpananda.abplive.in", SingleSiteData.Language.BENGALI, SingleSiteData.Category.National, "http://abpananda.abplive.in/?widgetName=rssfeed&widgetContentId=185254&getXmlFeed=true"));
    }

    /**
     * Runs in init before loadLanguageFilters. On a first launch it writes defaults that the
     * following load then reads back. The Info_AppLaunchedFirstTime flag is cleared only by
     * applyLanguageDefaults, so until that is called these defaults are written again on every
     * init.
     */
    private void initLanguageFilters() {
        Boolean shouldLoad = preferences.getBoolean("Info_AppLaunchedFirstTime");
        if (shouldLoad) {
            for (int i = 0; i < SingleSiteData.Language.values().length; i++) {
                // Only ENGLISH starts enabled. Every other Language value gets false, so the
                // stored map has one entry per enum constant.
                Boolean defaultState = (SingleSiteData.Language.values()[i] == SingleSiteData.Language.ENGLISH) ? true : false;
                languageFilters.put(SingleSiteData.Language.values()[i], defaultState);
            }
            // Saving writes each language name as a preference key and broadcasts
            // CATEGORY_FILTER_CHANGED.
            saveLanguageFilters();
        }
    }


    private void loadFromStore() {
        // Load previously cached info.
        cacheStore.clearOldEntries();

        cacheStore.loadMarkedItems(articles);
        // Fills cached items into the entries already in sites, so populateSites must have run
        // before this.
        cacheStore.loadSiteData(sites);
    }

    /**
     * Reads the byte counters and the last-update time written by update() and clearCache.
     */
    private void loadPullStats() {
        currentPulledSize = preferences.getLong("Info_CurrentPulledSize");
        totalPulledSize = preferences.getLong("Info_TotalPulledSize");
        long time = preferences.getLong("Info_LastUpdatedTime");
        // A stored time of zero means never updated. lastUpdatedDate then keeps its previous
        // value, and after clearCache getLastUpdatedText hides that value because the state is
        // CACHE_EMPTY.
        if (time > 0) {
            // Takes a Date for now and then overwrites its milliseconds, so the result equals the
            // stored instant.
            lastUpdatedDate = Calendar.getInstance().getTime();
            lastUpdatedDate.setTime(time);
        }
    }

    private void clearStore() {
        // Delegates to the database helper. Which tables it empties is decided there;
        // resetToFactory additionally calls clearMarkedEntries.
        cacheStore.clearAllData();
    }

    /**
     * Synchronized even though it only returns the field, because the instance was created
     * eagerly.
     */
    public static synchronized DataManager getInstance() {
        return instance ;
    }

    /**
     * Get the filtered article list based on the timeline setting.
     */
    private List filterByTimeline(List recArticleList) {
        // A new list is built only on the filtering path; with ALL the caller's own list comes
        // back, so callers pass a fresh copy. When filtering, the reference day is the day of the
        // month of the list's first item. An empty list leaves today at -1, which no date matches,
        // so an empty list is returned.
        List filteredList = new ArrayList();
        if (timeline != TIMELINE.ALL) {
            int today = -1;
            if (recArticleList.size() > 0) {
                // Keep only items published on the same day of month as the first item.

                today = ((RSSFeedMessage)recArticleList.get(0)).getCalendar().get(Calendar.DAY_OF_MONTH);
            }

            // Blank titles are dropped only in this branch; with ALL they are kept.
            for (RSSFeedMessage rssFeedMessage : (List<RSSFeedMessage>)recArticleList) {
                if (rssFeedMessage.getTitle().trim().isEmpty()) {
                    continue;
                }

                boolean shouldAdd = false;
                // Only the day of the month is compared, not month or year. With a first item
                // dated the 14th, any item dated the 14th passes and one dated the 13th does not.
                if (today == rssFeedMessage.getCalendar().get(Calendar.DAY_OF_MONTH)) {
                    shouldAdd = true;
                }

                if (shouldAdd == true) {
                    filteredList.add(rssFeedMessage);
                }
            }
        } else {
            filteredList = recArticleList;
        }

        return filteredList;
    }

    /**
     * Returns true at the first language whose flag is true. An empty map, or one where every flag
     * is false, gives false.
     */
    public boolean hasEnabledLanguage() {
        for(Map.Entry<SingleSiteData.Language, Boolean> entry : getLanguageFilters().entrySet()){
            if( entry.getValue()  == true){
                return (true);
            }
        }
        return false;
    }

    /**
     * exp is the whole number of 1024-steps in v, and it picks the prefix letter at index exp - 1.
     * For example, 1536 gives exp 1, prefix K and "1.5 KB", while 5,000,000 gives log1024 of about
     * 2.21, so exp 2, prefix M and 4.77, printed "4.8 MB". Values below 1024, including zero,
     * print as plain bytes. String.format uses the default locale, so the decimal separator can be
     * a comma.
     */
    public String formatSize(long v) {
        if (v < 1024) return v + " B";
        int exp = (int) (Math.log(v) / Math.log(1024));
        String pre = "" + "KMGTPE".charAt(exp - 1);
        return String.format("%.1f %sB", v / Math.pow(1024, exp), pre);
    }

    /**
     * Replaces the context used by clearCache's Toast without running any of init's other setup.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only stores the value and broadcasts nothing. refreshFeeds and getLastUpdatedText read it on
     * their next call.
     */
    public void setCacheState(CACHE_STATE state) {

        cacheState = state;
    }

    /**
     * getGroupedArticles reads the mode on every call. Listeners learn of the change through
     * SORT_MODE_CHANGED.
     */
    public void setSortingMode(SORTING_MODE sortingMode) {
        this.sortingMode = sortingMode;
        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.SORT_MODE_CHANGED);
    }

    /**
     * Remove the article both from UI List and also from the database.
     */
    public void removeArticle(RSSFeedMessage article) {

        // The first bookmark whose source and guid both match, ignoring case, is deleted from the
        // database before the list. The iterator's own remove is used, so the loop's iterator
        // stays valid, and the loop stops after that one match. Any exception during matching is
        // logged at debug level and ignored. MARK_UPDATED is broadcast even when nothing matched.
        try {
            Iterator it = articles.iterator();
            while (it.hasNext()) {
                RSSFeedMessage feedMessage = (RSSFeedMessage)it.next();
                if (feedMessage.getSource().equalsIgnoreCase(article.getSource()) == true ) {
                    if (feedMessage.getGuid().equalsIgnoreCase(article.getGuid()) == true) {
                        // Remove from data base.
                        cacheStore.removeMarkedItem(feedMessage);

                        // Remove from list.
                        it.remove();
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            Log.d(logTag, "caught exception: "+ e.getMessage());
        }

        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.MARK_UPDATED, null);
    }

    public void setSearchQuery(String searchQuery) {
        // No broadcast follows; the new query is used by the next getGroupedArticles call in
        // SEARCH mode.
        this.searchQuery = searchQuery;
    }

    public CACHE_STATE getCacheState() {
        return cacheState;
    }

    /**
     * Order matters here. The singletons receive the context before anything reads preferences.
     * Old handlers are cancelled before activeHandlers is replaced; on the very first call the
     * list is still null, so that step does nothing. Every collection is then recreated, which
     * discards earlier state, before populateSites, loadFromStore and the filter and statistics
     * loads run in that order.
     */
    public void init(Context context) {
        this.context = context;
        FontManager.getInstance().init(context);
        NetworkManager.getInstance().init(context);
        ConfigPreferences.getInstance().init(context);
        AlarmScheduler.getInstance().init(context);
        AlarmScheduler.getInstance().scheduleNextAlarm();
        // Registers this object for broadcasts. The refresh results, CACHING_STARTED and
        // CACHING_FINISHED all come back through update().
        NotificationBroadcaster.getInstance().addListener(this);

        cancelActiveHandlers();

        sites = new ArrayList();
        categoryFilters = new HashMap<>();
        languageFilters = new HashMap<>();
        sourceFilters = new ConcurrentHashMap<>();
        groupedArticles = new ConcurrentHashMap<>();
        articles = new ArrayList();
        activeHandlers = new ArrayList();
        // The database helper needs the context stored just above.
        cacheStore = new NewsDatabaseHelper(this.context);
        feedsDownloaded = 0;

        Log.d(logTag, "restoreDataFromDB");

        // While the state stays CACHE_UPDATE_ONGOING, refreshFeeds only broadcasts
        // DATA_PULL_IN_PROGRESS. The state changes when this object receives CACHING_FINISHED, or
        // through clearCache or setCacheState.
        setCacheState(CACHE_STATE.CACHE_UPDATE_ONGOING);

        populateSites();
        loadFromStore();
        // Runs before loadLanguageFilters so that first-launch defaults are already stored when
        // the load reads them.
        initLanguageFilters();
        loadCategoryFilters();
        loadLanguageFilters();
        // Needs the filled sites list, because the keys come from each entry's siteName.
        loadSourceFilters();
        loadPullStats();
    }

    /**
     * Update the entry if present already.
     * If not, then add a new entry.
     */
    public void addOrUpdateArticle(RSSFeedMessage newArticle){

        // Looks for a bookmark with the same source and guid, ignoring case, just as removeArticle
        // does. If one is found, its title, description, link and publication date are overwritten
        // in place, so references that other code holds to that object see the new values.
        boolean isDone = false;

        Iterator it = articles.iterator();
        while (it.hasNext()) {
            RSSFeedMessage feedMessage = (RSSFeedMessage)it.next();
            if (feedMessage.getSource().equalsIgnoreCase(newArticle.getSource()) == true ) {
                if (feedMessage.getGuid().equalsIgnoreCase(newArticle.getGuid()) == true) {
                    // Update existing entry

                    feedMessage.setTitle(newArticle.getTitle());
                    feedMessage.setDescription(newArticle.getDescription());
                    feedMessage.setLink(newArticle.getLink());
                    // The date is copied by formatting the new article's calendar into a day-name,
                    // day, month, year, 24-hour time and zone pattern in the default locale. The
                    // stored string is therefore rebuilt from the calendar, not copied from the
                    // new article's own date text.
                    SimpleDateFormat format = new SimpleDateFormat(
                            "EEE, dd MMM yyyy HH:mm:ss z");
                    feedMessage.setPubDate(format.format(newArticle.getCalendar().getTime()));

                    isDone = true;

                    // Update the existing entry in the database.
                    cacheStore.addMarkedItem(newArticle);

                    break;
                }
            }
        }

        // No match was found, so the article is appended to the end of the bookmark list and
        // stored as a new row.
        if (isDone == false) {
            articles.add(newArticle);

            // New entry, add to the article list and the database.
            cacheStore.addMarkedItem(newArticle);
        }

        // Notify only bookmark update.
        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.MARK_UPDATED, null);
    }

    /**
     * "Never" is shown when there is no update time or the cache state is CACHE_EMPTY. The pattern
     * prints the 12-hour hour with the AM/PM marker: a quarter past two in the afternoon shows as
     * 02:15 PM. Default locale and time zone apply.
     */
    public String getLastUpdatedText() {
        // A new formatter is made on each call; SimpleDateFormat instances are not safe to share
        // between threads.
        SimpleDateFormat sdf =  new SimpleDateFormat("EEE, d MMM, hh:mm a");
        String date = "Never";
        if (lastUpdatedDate !=null && getCacheState() != CACHE_STATE.CACHE_EMPTY) {
            date = sdf.format(lastUpdatedDate);
        }
        return date;
    }

    /**
     * List of sites supported by the application.
     */
    public List getSites() {
        // Gives a read-only view of the live list, so entries replaced by a later populateSites
        // show through it. Before init it returns null.
        return sites != null ? Collections.unmodifiableList(sites) : null;
    }

    public int getCacheProgress() {

        int numSubscribedSites = 0;

        // Identify the number of sources presently selected by the user.
        for (Iterator<SingleSiteData> it = sites.iterator(); it.hasNext();) {
            Boolean isSelected = getSourceFilters().get(it.next().siteName);
            if (isSelected == true) {
                numSubscribedSites++;
            }
        }

        int progress = 0;

        if (numSubscribedSites > 0) {
            // Integer division rounds down. For example, 2 finished of 3 selected gives 200 / 3 =
            // 66, and 3 of 3 gives 100. With no selected entries the result stays 0.
            progress = (100 * feedsDownloaded)/numSubscribedSites;
        }

        Log.d(logTag, "getCacheProgress "+ progress);

        return progress;
    }

    /**
     * Every call builds a new grouping from the current feed items, filters and sorting mode. The
     * result is a read-only list of NewsGroup objects, one per map key. Group order follows the
     * ConcurrentHashMap's iteration order, not the order of the catalogue.
     */
    public List getGroupedArticles() {
        List newsGroupList = new ArrayList();
        groupedArticles = new ConcurrentHashMap<>();

        // WEBSITE mode merges all feeds of a site under its name. It applies no timeline filter,
        // so items from every day are kept.
        if (sortingMode == SORTING_MODE.WEBSITE) {
            // site mode

            for (int i = 0; i < getSites().size(); i++) {
                SingleSiteData streamInfo = (SingleSiteData) getSites().get(i);
                String key = streamInfo.siteName;

                // A feed joins its site's group only when both its category flag and its site flag
                // are true. A category switched off therefore removes just those feeds, and a site
                // with nothing enabled gets no group at all.
                if (groupedArticles.containsKey(key) == true) {
                    if (getCategoryFilters().get(streamInfo.category) == true &&
                            getSourceFilters().get(streamInfo.siteName) == true) {
                        // Copies the feed's items before appending, so the group list never
                        // aliases the SingleSiteData's own list.
                        groupedArticles.get(key).addAll(new ArrayList(streamInfo.items));
                    }
                } else {
                    if (getCategoryFilters().get(streamInfo.category) == true &&
                            getSourceFilters().get(streamInfo.siteName) == true) {
                        groupedArticles.put(key, new ArrayList(streamInfo.items));
                    }
                }

            }
        } else if (sortingMode == SORTING_MODE.CATEGORY) {
            // CATEGORY mode groups every enabled feed under its category name, across all sites.
            for (int i = 0; i < getSites().size(); i++) {
                SingleSiteData streamInfo = (SingleSiteData) getSites().get(i);
                String key = streamInfo.category.toString();

                if (groupedArticles.containsKey(key) == true) {
                    if (getCategoryFilters().get(streamInfo.category) == true &&
                            getSourceFilters().get(streamInfo.siteName) == true) {

                        List streamItems = new ArrayList(streamInfo.items);
                        // The timeline filter runs on each feed separately. Each feed's reference
                        // day therefore comes from that feed's own first item, not from the group
                        // as a whole.
                        groupedArticles.get(key).addAll(filterByTimeline(streamItems));
                    }
                } else {
                    if (getCategoryFilters().get(streamInfo.category) == true &&
                            getSourceFilters().get(streamInfo.siteName) == true) {

                        List streamItems = new ArrayList(streamInfo.items);
                        groupedArticles.put(key, filterByTimeline(streamItems));
                    }
                }
            }
        } else if (sortingMode == SORTING_MODE.SEARCH) {
            // SEARCH mode ignores the category and source filters and looks at every feed in the
            // catalogue.
            List searchList = new ArrayList();

            // More than two characters after trimming are required, so at least three are needed;
            // shorter queries produce no group.
            if (searchQuery != null && searchQuery.trim().length() > 2) {
                List streamItems;

                for (int i = 0; i < getSites().size(); i++) {
                    SingleSiteData streamInfo = (SingleSiteData) getSites().get(i);

                    streamItems = new ArrayList(streamInfo.items);
                    for(Iterator<RSSFeedMessage> it = streamItems.iterator(); it.hasNext(); ) {
                        RSSFeedMessage item = it.next();
                        // A case-insensitive substring match on the title only, using the default
                        // locale's lower-casing for both sides.
                        if (item.getTitle().toLowerCase().contains(searchQuery.toLowerCase())) {
                            searchList.add(item);
                        }
                    }
                }
            }

            if (searchList.size() > 0) {
                // The group is named by the query exactly as typed, untrimmed. With no hits no
                // group is added, so the result list is empty.
                groupedArticles.put(searchQuery, searchList);
            }
        }

        for(Map.Entry<String, List<RSSFeedMessage>> entry : groupedArticles.entrySet()){
            String name = entry.getKey();
            List<RSSFeedMessage> origList = entry.getValue();

            // Keeps only one of any items that DuplicateLinkComparator reports as equal: the one
            // added first. Each item is checked against every kept one, since the comparator
            // cannot order messages (a TreeSet would only compare along one path of its tree).
            DuplicateLinkComparator duplicates = new DuplicateLinkComparator(this);
            // This compares each item against all items kept so far, so the work grows with the
            // square of the group size. The short-circuiting OR stops calling compare once a match
            // is found, but the inner loop still runs to its end.
            ArrayList<RSSFeedMessage> newList = new ArrayList<RSSFeedMessage>();
            for (RSSFeedMessage item : origList) {
                boolean seen = false;
                for (RSSFeedMessage kept : newList) {
                    seen = seen || duplicates.compare(item, kept) == 0;
                }
                if (!seen) {
                    newList.add(item);
                }
            }

            // Sorting comes after the duplicate pass, so "first added" means first in catalogue
            // order. The order comes from RSSFeedMessage's own compareTo.
            Collections.sort(newList);

            // The group gets its own copy of the sorted list.
            newsGroupList.add(new NewsGroup(name, new ArrayList(newList)));
        }

        return Collections.unmodifiableList(newsGroupList);
    }

    /**
     * List of marked articles.
     */
    public List getArticles() {
        // A read-only view backed by the live bookmark list, so later adds and removals show
        // through it.
        return Collections.unmodifiableList(articles);
    }

    /**
     * Synchronized on this instance, like refreshFeeds, so a refresh cannot add handlers while
     * this loop runs. onFailure is called on each handler before the list is emptied. Before init
     * the list is null and nothing happens.
     */
    public synchronized void cancelActiveHandlers() {

        if (activeHandlers != null) {
            for (RSSFeedHandler handler : (List<RSSFeedHandler>)activeHandlers) {
                handler.onFailure();
            }
            activeHandlers.clear();
        }
    }

    public synchronized void refreshFeeds() {

        Log.d(logTag, "checkLiveFeeds");

        // Without a known connection the method only broadcasts DATA_PULL_NO_NETWORK and returns.
        // The cache state and any running handlers are left as they are.
        if (networkManager.getConnectivityState() == NetworkManager.NetworkConnectivityStates.NONE ||
                networkManager.getConnectivityState() == NetworkManager.NetworkConnectivityStates.UNKNOWN) {

            NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.DATA_PULL_NO_NETWORK);
            return;
        }

        // A new round starts only when none is in progress; otherwise DATA_PULL_IN_PROGRESS is
        // broadcast and nothing else changes.
        if (getCacheState() != CACHE_STATE.CACHE_UPDATE_ONGOING) {
            cancelActiveHandlers();

            setCacheState(CACHE_STATE.CACHE_UPDATE_ONGOING);

            // update() on this object handles CACHING_STARTED by zeroing the per-round byte count
            // and setting the state again.
            NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.CACHING_STARTED);

            // The counter is reset before any handler starts. Otherwise results from the previous
            // round would raise the new round's progress.
            feedsDownloaded = 0;

            // Download the sites.
            for (Iterator<SingleSiteData> it = sites.iterator(); it.hasNext(); ) {
                SingleSiteData streamInfo = it.next();
                Boolean isSelected = getSourceFilters().get(streamInfo.siteName);
                // One handler per selected feed entry. Entries whose site flag is false are
                // skipped, and getCacheProgress leaves them out of its denominator in the same
                // way.
                if (isSelected == true) {
                    RSSFeedHandler rssFeedHandler = new RSSFeedHandler(streamInfo);
                    rssFeedHandler.startFetch();

                    activeHandlers.add(rssFeedHandler);
                }
            }
        } else {
            NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.DATA_PULL_IN_PROGRESS);
        }
    }

    public SORTING_MODE getSortingMode() {
        return sortingMode;
    }

    /**
     * Same arithmetic as formatSize, applied to the current round's byte count. For example, 2048
     * gives "2.0 KB".
     */
    public String getCurrentPulledSizeText() {
        if (currentPulledSize < 1024) return currentPulledSize + " B";
        int exp = (int) (Math.log(currentPulledSize) / Math.log(1024));
        String pre = "" + "KMGTPE".charAt(exp - 1);
        return String.format("%.1f %sB", currentPulledSize / Math.pow(1024, exp), pre);
    }
    public int getArticleCount() {
        // Counts rows in the database table, not items in the in-memory bookmark list, so the two
        // can differ until they are synced.
        return cacheStore.countRows(NewsDatabaseHelper.TABLE_NAME);
    }

    public String getTotalPulledSizeText() {
        // Same arithmetic as formatSize, applied to the cumulative byte count.
        if (totalPulledSize < 1024) return totalPulledSize + " B";
        int exp = (int) (Math.log(totalPulledSize) / Math.log(1024));
        String pre = "" + "KMGTPE".charAt(exp - 1);
        return String.format("%.1f %sB", totalPulledSize / Math.pow(1024, exp), pre);
    }

    /**
     * Stops the downloads, empties the cache and the bookmark tables, and erases every preference,
     * including the filters and statistics. The in-memory lists, filters and counters keep their
     * values, and nothing is broadcast, until init runs again.
     */
    public void resetToFactory() {
        Log.d(logTag, "resetFactory");

        cancelActiveHandlers();
        clearStore();
        cacheStore.clearMarkedEntries();
        preferences.clear();

    }

    public void clearCache() {
        Log.d(logTag, "resetCache");

        // Clears the database helper's stored data. The catalogue is then rebuilt, so items
        // already downloaded disappear from memory as well.
        clearStore();

        populateSites();

        setCacheState(CACHE_STATE.CACHE_EMPTY);

        // The last-update time and the per-round size are zeroed, but the cumulative total is
        // kept. loadPullStats then reads those values back.
        preferences.putLong("Info_LastUpdatedTime", 0);
        preferences.putLong("Info_CurrentPulledSize", 0);
        loadPullStats();

        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.CACHE_CLEARED);

        // Toast.makeText needs the context set by init or setContext, and a thread with a Looper.
        Toast.makeText(context, "Cache Cleared.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one group per Language constant, in enum order, even when a language has no sites and
     * its group stays empty.
     */
    public List getLanguageGroups() {
        List newsGroupList = new ArrayList();

        SingleSiteData.Language[] languages = SingleSiteData.Language.values();
        for(int i = 0; i < languages.length; i++){
            NewsGroup group = new NewsGroup();
            group.setName(languages[i].name());
            newsGroupList.add(group);
        }

        for (int i = 0; i < getSites().size(); i++) {
            SingleSiteData streamInfo = (SingleSiteData) getSites().get(i);

            // The language is found by comparing enum names, ignoring case. Each site name is
            // added at most once per language. The loop breaks at the matching group, since each
            // entry belongs to exactly one language.
            for (Iterator<NewsGroup> it = newsGroupList.iterator(); it.hasNext();) {
                NewsGroup group = it.next();
                if (streamInfo.language.name().equalsIgnoreCase(group.getName()) == false) {
                    continue;
                }
                if (group.getItems().contains(streamInfo.siteName) == false) {
                    group.getItems().add(streamInfo.siteName);
                }

                break;
            }
        }

        return Collections.unmodifiableList(newsGroupList);
    }

    /**
     * Reads one preference per feed entry. Repeated site names read and store the same key again,
     * so the map ends with one flag per distinct name.
     */
    public void loadSourceFilters(){
        Boolean shouldLoad = false;

        for (int i = 0; i < sites.size(); i++) {
            String key = ((SingleSiteData)sites.get(i)).siteName;

            shouldLoad = preferences.getBoolean(key);
            sourceFilters.put(key, shouldLoad);
        }
    }

    /**
     * Returns the live map. Callers change flags here and then call saveSourceFilters to persist
     * them and broadcast the change.
     */
    public Map<String, Boolean> getSourceFilters(){
        return sourceFilters;
    }
    /**
     * Each flag is stored under the bare site name. Site names, category names and language names
     * all share this one preference key space.
     */
    public void saveSourceFilters() {
        Boolean shouldLoad;
        for (Map.Entry<String, Boolean> entry : sourceFilters.entrySet()) {
            String key = entry.getKey();
            shouldLoad = entry.getValue();

            preferences.putBoolean(key, shouldLoad);
        }

        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.SOURCES_CHANGED, null);
    }


    /**
     * Overwrites every source flag with its entry's language flag, discarding earlier per-site
     * choices. For example, with ENGLISH on and HINDI off, every English-listed site becomes true
     * and every Hindi-listed site false. If a name were listed under two languages, the later
     * entry would win.
     */
    public void applyLanguageDefaults() {
        Boolean shouldLoad = false;

        for (int i = 0; i < sites.size(); i++) {
            SingleSiteData site =  (SingleSiteData)sites.get(i);
            String key = site.siteName;

            shouldLoad = ((languageFilters.get(site.language) == true) ? true : false);
            sourceFilters.put(key, shouldLoad);
        }

        // Saving persists the new flags and broadcasts SOURCES_CHANGED.
        saveSourceFilters();

        // Clearing the first-launch flag stops initLanguageFilters from rewriting the defaults on
        // later starts.
        preferences.putBoolean("Info_AppLaunchedFirstTime", false);
    }
    /**
     * Reads one preference per Category constant, keyed by the constant's name, into
     * categoryFilters.
     */
    public void loadCategoryFilters() {
        Boolean shouldLoad = false;

        for (int i = 0; i < SingleSiteData.Category.values().length; i++) {
            String key = SingleSiteData.Category.values()[i].name();

            shouldLoad = preferences.getBoolean(key);
            categoryFilters.put(SingleSiteData.Category.values()[i], shouldLoad);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Every broadcast reaches this method, including the ones this class sends itself. Only
        // four event types are acted on; all others fall through unchanged.
        NotificationEvent event = (NotificationEvent) o;

        INotificationListener.EVENT event_type = event.event;
        Log.d(logTag, "update: "+event_type);
        // A failed feed counts as finished just like a successful one. The round therefore still
        // reaches 100 percent when some feeds fail.
        if (event_type == INotificationListener.EVENT.REFRESH_UPDATE ||
                event_type == INotificationListener.EVENT.REFRESH_FAILED) {

            // Update the current feed status.
            SingleSiteData streamInfo = event.data;
            feedsDownloaded++;

            // The timestamp moves on with every result, so the displayed update time is that of
            // the latest feed to report.
            lastUpdatedDate = Calendar.getInstance().getTime();
            preferences.putLong("Info_LastUpdatedTime", lastUpdatedDate.getTime());

            // The value returned by getLastFetchSize() is added to both the per-round and the
            // cumulative pulled size, and formatSize prints it in the log below. Each total is
            // written to preferences right after it changes, so it survives a restart.
            currentPulledSize += streamInfo.getLastFetchSize();

            Log.d(logTag, "download: "+ streamInfo.rssLink + " "+ formatSize(streamInfo.getLastFetchSize()));

            preferences.putLong("Info_CurrentPulledSize", currentPulledSize);

            totalPulledSize += streamInfo.getLastFetchSize();
            preferences.putLong("Info_TotalPulledSize", totalPulledSize);

            // Add in cache.
            cacheStore.addSiteData(streamInfo);

            // Finishing is judged on the rounded-down percentage, which reaches 100 only with the
            // last feed's result: with 120 feeds the 119th gives 11900 / 120 = 99.
            int progress = getCacheProgress();

            // Check if all streams have finished updating.
            boolean isFinished = (progress >= 100) ? true : false;

            // If all streams have downloaded.
            if (isFinished == true) {
                // This event comes back into the CACHING_FINISHED branch below, which settles the
                // cache state.
                NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.CACHING_FINISHED, null);
            }

        } else if (event_type == INotificationListener.EVENT.CACHING_STARTED) {

            // Starts the new round's byte count at zero and persists it straight away.
            currentPulledSize = 0;
            preferences.putLong("Info_CurrentPulledSize", currentPulledSize);

            setCacheState(CACHE_STATE.CACHE_UPDATE_ONGOING);

        } else if (event_type == INotificationListener.EVENT.CACHING_FINISHED) {

            // The check uses the cumulative total. After any earlier successful download the state
            // becomes CACHE_AVAILABLE, even if this round fetched nothing.
            if (totalPulledSize == 0) {
                setCacheState(CACHE_STATE.CACHE_EMPTY);
            } else {
                setCacheState(CACHE_STATE.CACHE_AVAILABLE);
            }


        } else if (event_type == INotificationListener.EVENT.NETWORK_STATE_CHANGED) {

            if (networkManager.getConnectivityState() == NetworkManager.NetworkConnectivityStates.NONE ||
                    networkManager.getConnectivityState() == NetworkManager.NetworkConnectivityStates.UNKNOWN) {

                if (getCacheState() == CACHE_STATE.CACHE_UPDATE_ONGOING) {
                }

            }


        }
    }

    /**
     * Returns the live map. Changes take effect on the next getGroupedArticles call and are stored
     * only through saveCategoryFilters.
     */
    public Map<SingleSiteData.Category, Boolean> getCategoryFilters() {
        return categoryFilters;
    }
    /**
     * Writes each flag under the category's enum name and then broadcasts CATEGORY_FILTER_CHANGED.
     */
    public void saveCategoryFilters() {
        Boolean shouldLoad = false;
        for (Map.Entry<SingleSiteData.Category, Boolean> entry : categoryFilters.entrySet()) {

            String key = entry.getKey().name();
            shouldLoad = entry.getValue();

            preferences.putBoolean(key, shouldLoad);
        }

        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.CATEGORY_FILTER_CHANGED, null);
    }

    /**
     * Overwrites the in-memory language flags with the stored values. In init this includes the
     * defaults that initLanguageFilters has just saved.
     */
    public void loadLanguageFilters() {
        Boolean shouldLoad = false;

        for (int i = 0; i < SingleSiteData.Language.values().length; i++) {
            String key = SingleSiteData.Language.values()[i].name();

            shouldLoad = preferences.getBoolean(key);
            languageFilters.put(SingleSiteData.Language.values()[i], shouldLoad);
        }
    }

    /**
     * Returns the live map that hasEnabledLanguage and applyLanguageDefaults read.
     */
    public Map<SingleSiteData.Language, Boolean> getLanguageFilters() {
        return languageFilters;
    }
    /**
     * Writes each flag under the language's enum name. It broadcasts CATEGORY_FILTER_CHANGED, the
     * same event that category changes send.
     */
    public void saveLanguageFilters() {
        Boolean shouldLoad = false;
        for (Map.Entry<SingleSiteData.Language, Boolean> entry : languageFilters.entrySet()) {

            String key = entry.getKey().name();
            shouldLoad = entry.getValue();

            preferences.putBoolean(key, shouldLoad);
        }

        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.CATEGORY_FILTER_CHANGED, null);
    }

    /**
     * init and refreshFeeds set CACHE_UPDATE_ONGOING, clearCache sets CACHE_EMPTY, and the
     * CACHING_FINISHED branch picks EMPTY or AVAILABLE from the cumulative byte count.
     */
    public enum CACHE_STATE {
        CACHE_EMPTY,
        CACHE_AVAILABLE,
        CACHE_UPDATE_ONGOING,
    }

    /**
     * Selects the grouping in getGroupedArticles: by site name, by category name, or a single
     * group named after the search query.
     */
    public enum SORTING_MODE {
        WEBSITE,
        CATEGORY,
        SEARCH
    }

    /**
     * Only ALL bypasses filterByTimeline. LAST_DAY, the default, keeps the items that share their
     * feed's first item's day of the month.
     */
    public enum TIMELINE {
        LAST_DAY,
        ALL,
    }

}

/*
 * Holds the settings that Analytics.init installs and that the event, session and sync code reads:
 * size, count and timing limits, keys, a debug switch and extra parameters. The endpoint URLs are
 * static, so every instance shares them, and they must be set before init. toString lists the
 * settings one per line for the debug log that init writes.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Configuration of the analytics and marketing tracking.
 */
public final class AnalyticsConfig {
    public boolean isProduction;

    /**
     * When not null, each session start merges every entry into the common info and copies some of
     * them into the marketing info.
     */
    public HashMap additionalParameters;

    public static String serverUrl;
    public String extraKey;

    public String marketingGameSecret;
    public String marketingGameKey;
    public String analyticGameSecret;
    public String analyticGameKey;
    public String analyticApiKey;

    /**
     * Init copies this into AnalyticsLog.enabled, which gates the log output.
     */
    public boolean debug;
    public boolean useAndroidId;
    // Database max file size in MBs
    public int databaseMaximumSizeMb;
    public int analyticPayloadMaximumSize;
    // Max event json size in bytes
    public int analyticEventMaximumSize;
    public long syncFrequencyMillis;
    public int syncRetryCount;
    /**
     * sendEvent queues a sync task once the number of stored rows, counted after the new event is
     * added, is at least this. With 50, the fiftieth stored row starts one.
     */
    public int syncStartMinEventCount;
    public int requestDelayMillis;
    public int requestMaxRetryCount;
    public int eventDefaultBatchSize;
    /**
     * A start reopens the last session when fewer than this many milliseconds have passed since
     * its close time, and opens a new one otherwise.
     */
    public long sessionTimeOutMillis;

    public static String analyticsUrl;
    /**
     * A session start stamps the marketing view event with this URL.
     */
    public static String marketingUrl;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Acme Analytic Marketing configuration :\nisProduction=");
        builder.append(isProduction);
        builder.append("\nANALYTICS_URL=");
        builder.append(analyticsUrl);
        builder.append("\nMARKETING_URL=");
        builder.append(marketingUrl);
        builder.append("\nDEBUG=");
        builder.append(debug);
        builder.append("\nuseAndroidID=");
        builder.append(useAndroidId);
        builder.append("\ndatabaseMaximumSizeMb=");
        builder.append(databaseMaximumSizeMb);
        builder.append("\nanalyticPayloadMaximumSize=");
        builder.append(analyticPayloadMaximumSize);
        builder.append("\nanalyticEventMaximumSize=");
        builder.append(analyticEventMaximumSize);
        builder.append("\nsyncFrequencyMillis=");
        builder.append(syncFrequencyMillis);
        builder.append("\nsyncRetryCount=");
        builder.append(syncRetryCount);
        builder.append("\nsyncStartMinEventCount=");
        builder.append(syncStartMinEventCount);
        builder.append("\nrequestDelayMillis=");
        builder.append(requestDelayMillis);
        builder.append("\nrequestMaxRetryCount=");
        builder.append(requestMaxRetryCount);
        builder.append("\neventDefaultBatchSize=");
        builder.append(eventDefaultBatchSize);
        builder.append("\nsessionTimeOutMillis=");
        builder.append(sessionTimeOutMillis);
        builder.append("\nanalyticApiKey=");
        builder.append(analyticApiKey);
        builder.append("\nanalyticGameSecret=");
        builder.append(analyticGameSecret);
        builder.append("\nanalyticGameKey=");
        builder.append(analyticGameKey);
        builder.append("\nmarketingGameSecret=");
        builder.append(marketingGameSecret);
        builder.append("\nmarketingGameKey=");
        builder.append(marketingGameKey);
        builder.append('\n');
        if (additionalParameters != null) {
            builder.append("Additionnal Parameters");
            for (Map.Entry entry : (Set<Map.Entry>) additionalParameters.entrySet()) {
                builder.append((String) entry.getKey());
                builder.append('=');
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }
}

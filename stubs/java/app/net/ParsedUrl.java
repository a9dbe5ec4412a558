// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project): a parsed URL.
package app.net;

public class ParsedUrl {
    public String scheme;
    public String text;
    public String queryText;

    public String query() {
        return queryText;
    }
}

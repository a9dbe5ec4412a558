// Stand-in for an outside type named only by unused roles of app.util.AppHelper (not part of this project).
package app.text;

public class Delimiters {
    // Index of the first of delimiters in text[start, end), or end.
    public static int find(int start, int end, String text, String delimiters) {
        for (int i = start; i < end; i++) {
            if (delimiters.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return end;
    }
}

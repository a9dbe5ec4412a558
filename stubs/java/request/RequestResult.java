// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package request;

public class RequestResult {
    public int code;
    public Object value;
}

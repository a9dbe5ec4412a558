// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a value tagged with a kind.
package codec;

public class ApiResponse {
    public final int value;
    public final int kind;

    public ApiResponse(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}

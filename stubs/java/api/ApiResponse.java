// Stand-in for an outside type named only by unused roles of app.sync.ReceiverDispatcher (not part of this project).
package api;

public class ApiResponse {
    private static final ApiResponse INSTANCE = new ApiResponse();

    public int records;

    public static ApiResponse getInstance() {
        return INSTANCE;
    }

    public void record() {
        records++;
    }
}

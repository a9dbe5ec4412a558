// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project).
package threads;

public class LoaderThread extends Thread {
    public LoaderThread(ThreadGroup group, String name) {
        super(group, name);
    }
}

// Stand-in for an outside type named only by unused roles of app.wrapper.TaggedWrapper (not part of this project).
package telemetry;

import client.ServiceClient;

public class TelemetryClient implements ServiceClient {
    public Object service;

    @Override
    public Object getService() {
        return service;
    }
}

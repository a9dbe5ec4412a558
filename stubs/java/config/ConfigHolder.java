// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package config;

import provider.Config;

public interface ConfigHolder {
    Config getConfig();
}

// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project).
package work;

import androidx.work.impl.WorkDatabase_Impl;

public class DatabaseAdapter {
    public final WorkDatabase_Impl database;
    public final int kind;

    public DatabaseAdapter(WorkDatabase_Impl database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}

// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): the work-manager database.
package androidx.work.impl;

public class WorkDatabase_Impl {
}

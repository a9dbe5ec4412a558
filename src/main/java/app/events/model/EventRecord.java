/*
 * Holds an event's name, id, priority and schema in final fields set by the constructor, and acts
 * as a RecordSource whose iterator call builds a new EventRecordIterator over this record.
 */
package app.events.model;

import java.util.Iterator;

import records.RecordSource;

public final class EventRecord implements RecordSource{
    public final String name;
    public final int id;
    public final int priority;
    public final RecordSchema schema;

    public EventRecord(String name, int id, int priority, RecordSchema schema)  {
        this.name = name;
        this.id = id;
        this.priority = priority;
        this.schema = schema;
    }

    @Override
    public final Iterator iterator() {
        return new EventRecordIterator(this);
    }
}

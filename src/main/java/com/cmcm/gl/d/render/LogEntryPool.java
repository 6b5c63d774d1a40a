/*
 * Factory for pooled LogEntry objects: newInstance delegates to create, which starts each entry
 * with an empty name and zero count.
 */
package com.cmcm.gl.d.render;

import com.cmcm.gl.engine.pool.ObjectPool;

class LogEntryPool extends ObjectPool {
    public Object newInstance() {
        return this.create();
    }

    public LogEntry create() {
        LogEntry entry = new LogEntry();
        entry.name = "";
        entry.count = 0;
        return entry;
    }
}

/*
 * Holds a name, a count and accumulated text for debug logging. obtain and recycle share one
 * static pool built when the class loads.
 */
package com.cmcm.gl.d.render;

class LogEntry {
    private static LogEntryPool s_pool;
    public String name;
    public int count;
    public String log;

    static {
        LogEntry.s_pool = new LogEntryPool();
    }

    public static LogEntry obtain() {
        return (LogEntry) LogEntry.s_pool.acquire();
    }

    public static void recycle(LogEntry item) {
        LogEntry.s_pool.release(item);
    }
}

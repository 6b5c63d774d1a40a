/*
 * Abstract unit of work run through a single no-argument method.
 */
package com.engine.parser.node;

public abstract class Task {
    public abstract void run();
}

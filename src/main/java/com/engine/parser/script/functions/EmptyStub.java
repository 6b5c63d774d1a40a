/*
 * Declares an empty public class with no fields or methods.
 */
package com.engine.parser.script.functions;

public class EmptyStub {

}

/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.pridezo.stub;

public class EmptyStub {
}

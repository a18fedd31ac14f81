/*
 * Declares an empty final class with no fields or methods.
 */
package com.fennorix.app.entry;

public final class EmptyMarker {
}

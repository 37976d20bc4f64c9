/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralrelix.android.a;

public final class e {

}

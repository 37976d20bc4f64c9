/*
 * Exposes a custom permission name as a compile-time constant inside a nested permission class.
 */
package com.galdador.emkit.main;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.galdador.emkit.main.permission.C2D_MESSAGE";
	}
}

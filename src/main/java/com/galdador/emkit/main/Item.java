/*
 * Marks list entries that can report whether they are section headers rather than ordinary rows.
 */
package com.galdador.emkit.main;

public interface Item {
	public boolean isSection(); 
}

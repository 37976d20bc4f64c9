/*
 * Single callback signalling that a card cleanup finished successfully.
 */
package com.galdador.emkit.main;

public interface CleanCardNotifier
{
	void cleanCardSuccess();
}

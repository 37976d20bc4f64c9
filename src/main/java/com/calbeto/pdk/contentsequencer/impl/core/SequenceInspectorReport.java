/*
 * Carries one sequence duration, fixed at construction and never changed afterwards.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

/**
 * What SequenceInspector found: the sequence's duration.
 */
public class SequenceInspectorReport {
	private final long sequenceDuration;

	public SequenceInspectorReport(long sequenceDuration) {
		this.sequenceDuration = sequenceDuration;
	}

	public long getSequenceDuration() {
		return sequenceDuration;
	}
}

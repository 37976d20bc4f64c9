package com.zalsavo.gojira.denali;

import com.qualcomm.denali.contextEngineService.ContextEngine;

/**
 * The context-engine service: holds the engine that the profile side drives.
 */
public class DenaliService {

	private final ContextEngine contextEngine;

	public DenaliService(ContextEngine contextEngine) {
		this.contextEngine = contextEngine;
	}

	public ContextEngine getContextEngine() {
		return contextEngine;
	}
}

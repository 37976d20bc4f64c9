package com.zalsavo.faar.service.generator;

import com.zalsavo.gojira.denali.DenaliService;

/**
 * Has the context engine infer the profile from what its plugins collected.
 */
public class ProfileGenerator {

	private final DenaliService denaliService;

	public ProfileGenerator(DenaliService denaliService) {
		this.denaliService = denaliService;
	}

	public void generate() {
		denaliService.getContextEngine().inferProfile();
	}
}

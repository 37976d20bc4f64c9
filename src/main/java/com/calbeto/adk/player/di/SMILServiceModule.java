/*
 * Binds the SMIL service and its parsing helpers; PlayerPresenterModule installs it into the
 * player injector.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.adk.player.impl.SmilParseLoggerAndroidImpl;
import com.calbeto.pdk.smil.api.server.ParserSelector;
import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.pdk.smil.impl.server.ParserSelectorSMILImpl;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.impl.server.SmilServiceServerImpl;

import javax.inject.Singleton;

public class SMILServiceModule extends AbstractModule {
  @Override
  protected void configure() {
    bind(SmilServiceServerImpl.class).in(Singleton.class);
    // Links to the singleton concrete binding, so one SmilServiceServerImpl serves the injector;
    // the parser selector and logger get no scope here.
    bind(SMILService.class).to(SmilServiceServerImpl.class);
    bind(ParserSelector.class).to(ParserSelectorSMILImpl.class);
    bind(SmilParseLogger.class).to(SmilParseLoggerAndroidImpl.class);
  }
}

/*
 * Logging contract with five levels, fatal, error, warn, info and log. Each level takes a message,
 * with an overload that also takes a from string.
 */
package com.calbeto.util.log.api;

public interface ILogService {
    public void fatal(String message, String from);

    public void fatal(String message);

    public void error(String message, String from);

    public void error(String message);

    public void warn(String message, String from);

    public void warn(String message);

    public void info(String message, String from);

    public void info(String message);

    public void log(String message, String from);

    public void log(String message);

}

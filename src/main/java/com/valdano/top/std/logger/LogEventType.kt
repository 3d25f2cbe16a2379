/*
 * Event kinds: one per log level, plus ConfigChanged for configuration updates.
 */
package com.valdano.top.std.logger

enum class LogEventType {
  Verbose,
  Debug,
  Info,
  Warning,
  Error,
  ConfigChanged;
}

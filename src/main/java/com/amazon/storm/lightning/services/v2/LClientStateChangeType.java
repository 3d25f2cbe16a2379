package com.amazon.storm.lightning.services.v2;

/**
 * The client mode change that Lightning.relayClientModeChange relays; no caller in the tree names
 * a mode yet.
 */
public enum LClientStateChangeType {
}

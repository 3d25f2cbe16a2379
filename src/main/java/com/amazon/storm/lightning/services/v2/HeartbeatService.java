package com.amazon.storm.lightning.services.v2;

/**
 * Base of the Lightning remote service; it adds no call of its own to those that Lightning declares.
 */
public interface HeartbeatService {
}

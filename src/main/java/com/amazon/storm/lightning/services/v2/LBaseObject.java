package com.amazon.storm.lightning.services.v2;

/**
 * Base of the Lightning value objects that are not wire structs, such as LEvent.
 */
public abstract class LBaseObject {
}

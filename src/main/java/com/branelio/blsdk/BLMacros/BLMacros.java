/*
 * Singleton table from name to value. Setting a name again replaces its value. A missing name and
 * a stored null both read back as null.
 */
package com.branelio.blsdk.BLMacros;

import java.util.HashMap;

/**
 * Process-wide macro values, by macro name.
 */
public class BLMacros {

	private static BLMacros sharedManager = new BLMacros();

	public final HashMap<String, Object> macros = new HashMap<>();

	private BLMacros() {
	}

	public static BLMacros sharedManager() {
		return sharedManager;
	}

	public synchronized void setMacroItem(String name, Object value) {
		macros.put(name, value);
	}

	public synchronized Object getMacroItem(String name) {
		return macros.get(name);
	}
}

/*
 * Lists the free preview token types and maps their string values back to constants.
 */
package com.valdano.top.auth.model

import java.io.Serializable

enum class FreePreviewTokenType(val value: String) : Serializable {
	WALL_CLOCK("wallclock");
	
	companion object {
		/**
		 * Only the exact value "wallclock" matches. Null or any other string returns null.
		 */
		fun getValue(value: String?): FreePreviewTokenType? {
			return if (value == WALL_CLOCK.value) {
				WALL_CLOCK
			} else {
				null
			}
		}
	}
}

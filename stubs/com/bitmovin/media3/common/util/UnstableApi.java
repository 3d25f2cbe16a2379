// Stand-in for the media engine's API marker annotation (com.bitmovin.media3).
package com.bitmovin.media3.common.util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lacks media3's RequiresOptIn marking.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface UnstableApi {
}

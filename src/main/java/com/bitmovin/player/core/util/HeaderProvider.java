/*
 * Supplies the header map to use for a given URL. The raw Map type leaves key and value types
 * unchecked.
 */
package com.bitmovin.player.core.util;

import java.util.Map;

public interface HeaderProvider {
    Map getHeaders(String url);
}

// Stand-in for the media engine's callback type (com.bitmovin.media3).
package com.bitmovin.media3.common.util;

public interface Consumer<T> {
    void accept(T t);
}

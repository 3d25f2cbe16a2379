/*
 * Adds no fields or methods to Movie, giving v3 its own type.
 */
package com.valdano.android.vectorform.rest.data.v3;

import com.valdano.android.vectorform.rest.data.v2.Movie;

public class MovieV3 extends Movie {
}

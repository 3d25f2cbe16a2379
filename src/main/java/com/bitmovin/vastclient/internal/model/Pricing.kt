/*
 * An ad's price, with its optional pricing model and currency.
 */
package com.bitmovin.vastclient.internal.model

data class Pricing(val value: Double, val model: String?, val currency: String?)

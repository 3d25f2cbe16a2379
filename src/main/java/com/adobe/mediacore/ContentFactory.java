package com.adobe.mediacore;

/**
 * The AdvertisingFactory that applications extend to plug their own generators, resolvers and
 * policies into the player.
 */
public abstract class ContentFactory extends AdvertisingFactory {
}

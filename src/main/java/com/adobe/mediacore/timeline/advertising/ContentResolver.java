package com.adobe.mediacore.timeline.advertising;

/**
 * Fills the ad opportunities of an item; the player hands each opportunity to the resolvers of
 * the item's AdvertisingFactory.
 */
public abstract class ContentResolver {
}

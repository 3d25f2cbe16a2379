/*
 * Marker interface placing timed-metadata message data under IMockMessageData, with no added
 * members.
 */
package com.valdano.top.player.mocks.support.types

import com.valdano.top.player.mocks.IMockMessageData

interface IMockTimedMetadataMessageData: IMockMessageData {

}

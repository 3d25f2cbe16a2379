package com.valdano.top.player.thumbnail

/**
 * Copies every field one to one, turning the uri into a String with toString().
 */
fun fromBitmovinThumbnail(thumbnail: com.bitmovin.player.api.media.thumbnail.Thumbnail): Thumbnail =
  Thumbnail(
  end = thumbnail.end,
  height=thumbnail.height,
  start=thumbnail.start,
  text=thumbnail.text,
  uri=thumbnail.uri.toString(),
  width=thumbnail.width,
  x=thumbnail.x,
  y=thumbnail.y
  )

/*
 * Holds a channel name, item title and item id, and renders them as an RSS 2.0 document with a
 * single item.
 */
package com.valdano.android.clientless.adobe.pass.services.params;

public class MediaRSSResource {
	private String channel;
	private String title;
	private String id;
	
	public MediaRSSResource(String channel, String title, String id) {
		this.channel = channel;
		this.title   = title;
		this.id      = id;
	}
	
	public String toRSSString() {
		StringBuilder sb = new StringBuilder();
		// For channel "c", title "t", id "g" the result is the rss root followed by
		// <channel><title>c</title><item><title>t</title><guid>g</guid></item></channel></rss>; a
		// null field is appended as the text "null".
		sb.append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">")
          .append("<channel>")
          .append("<title>")
          .append(this.channel)
          .append("</title>")
          .append("<item>")
          .append("<title>")
          .append(this.title)
          .append("</title>")
          .append("<guid>")
          .append(this.id)
          .append("</guid>")
          .append("</item>")
          .append("</channel>")
          .append("</rss>");

		return sb.toString();
	}
}

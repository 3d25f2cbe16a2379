/*
 * Abstract read-only shape of a feed page. It holds the page's entries, paging data such as items
 * per page and whether more replies exist, and feed-level id, update time, sort order and HTML.
 * Nested abstract classes describe the parts of each entry: provider, object, actor, source and
 * targets.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import com.valdano.android.vectorform.rest.data.v2.ArktanFeed;

import java.util.ArrayList;

public abstract class ImplArktanFeed
{
	/**
	 * Returns the concrete ArktanFeed.Entry type rather than the abstract ImplEntry declared
	 * below.
	 */
	public abstract ArrayList<ArktanFeed.Entry> getEntries();
	public abstract int getItemsPerPage();
	public abstract String getId();
	public abstract String getUpdated();
	public abstract String getSortOrder();
	public abstract String getSafeHtml();
	public abstract boolean getHasMoreReplies();


	/**
	 * One feed item, linking one each of provider, object, actor and source with an array of
	 * targets.
	 */
	public abstract static class ImplEntry
	{
		public abstract String getId();
		public abstract ImplProvider getProvider();
		public abstract ImplEntryObject getObject();
		public abstract ImplActor getActor();
		public abstract ImplSource getSource();
		public abstract ImplTarget[] getTargets();
	}

	public abstract static class ImplEntryObject
	{
		public abstract String getId();
		public abstract String getTitle();
		public abstract String getPermalink();
		public abstract String[] getObjectTypes();
		public abstract String getContent();
		public abstract String getStatus();
		public abstract String getPublished();
	}

	public abstract static class ImplActor
	{
		public abstract String getTitle();
		public abstract String getAvatar();
		public abstract String getStatus();
		public abstract String[] getLinks();
		public abstract String[] getObjectTypes();
	}

	public abstract static class ImplSource
	{
		public abstract String getName();
		public abstract String getIcon();
		public abstract String getUri();
	}

	public abstract static class ImplProvider
	{
		public abstract String getName();
		public abstract String getIcon();
		public abstract String getUri();
	}

	/**
	 * A target pairs its id with an Arktan context id.
	 */
	public abstract static class ImplTarget
	{
		public abstract String getId();
		public abstract String getArktanContextId();
	}
}

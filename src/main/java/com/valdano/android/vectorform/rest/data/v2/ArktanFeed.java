/*
 * Holds one page of a feed: page-level fields (id, update stamp, sort order, page size and whether
 * more replies exist) plus a list of Entry records. Each Entry links an Actor, an EntryObject, a
 * Provider, a Source and an array of Targets. Every nested class extends its matching Impl type
 * and answers only through getters over its fields, so no values are set by methods in this file.
 * Entry.isReply is the only method here that derives a value rather than returning a field.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplArktanFeed;

import java.util.ArrayList;

public class ArktanFeed extends ImplArktanFeed {
    private String id;
    private String updated;
    private boolean hasMoreReplies;
    private String sortOrder;
    private String safeHTML;
    private int itemsPerPage;
    /**
     * getEntries returns this list itself, not a copy, so changes a caller makes to it are seen by
     * every later caller; it stays null until populated.
     */
    private ArrayList<Entry> entries;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUpdated() {
        return updated;
    }

    @Override
    public boolean getHasMoreReplies() {
        return hasMoreReplies;
    }

    /**
     * Reads the same field as getHasMoreReplies, so both names always agree.
     */
    public boolean isHasMoreReplies() {
        return hasMoreReplies;
    }

    @Override
    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    public String getSafeHtml() {
        return safeHTML;
    }

    /**
     * Same value as getSafeHtml; both read the safeHTML field.
     */
    public String getSafeHTML() {
        return safeHTML;
    }

    @Override
    public int getItemsPerPage() {
        return itemsPerPage;
    }

    @Override
    public ArrayList<Entry> getEntries() {
        return entries;
    }

    /**
     * Provider and Source have identical fields and getters but extend different Impl bases, so
     * one cannot stand in where the other's base type is expected.
     */
    public static class Provider extends ImplProvider {

        private String name;
        private String uri;
        private String icon;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getUri() {
            return uri;
        }

        @Override
        public String getIcon() {
            return icon;
        }
    }

    public static class Source extends ImplSource {

        private String name;
        private String uri;
        private String icon;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getUri() {
            return uri;
        }

        @Override
        public String getIcon() {
            return icon;
        }
    }

    public static class EntryObject extends ImplEntryObject {

        private String id;
        private String title;
        private String permalink;
        private String content;
        private String status;
        /**
         * getObjectTypes hands back this array itself, so element changes made by a caller show up
         * in later calls.
         */
        private String[] objectTypes;
        private String published;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String[] getObjectTypes() {
            return objectTypes;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getPermalink() {
            return permalink;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getStatus() {
            return status;
        }

        @Override
        public String getPublished() {
            return published;
        }
    }

    /**
     * Unlike EntryObject, Actor carries no id; it adds links and an avatar instead.
     */
    public static class Actor extends ImplActor {

        private String title;
        private String status;
        private String[] objectTypes;
        private String[] links;
        private String avatar;

        @Override
        public String[] getLinks() {
            return links;
        }

        @Override
        public String[] getObjectTypes() {
            return objectTypes;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getStatus() {
            return status;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * Ties one feed item together; none of its references is checked here, so any of them may be
     * null.
     */
    public static class Entry extends ImplEntry {

        private String id;
        private Actor actor;
        private EntryObject object;
        private Provider provider;
        private Source source;
        private Target[] targets;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Actor getActor() {
            return actor;
        }

        @Override
        public EntryObject getObject() {
            return object;
        }

        @Override
        public Source getSource() {
            return source;
        }

        @Override
        public Provider getProvider() {
            return provider;
        }

        @Override
        public Target[] getTargets() {
            return targets;
        }

        /**
         * True only when targets is non-null and holds exactly one Target. A null array, an empty
         * one, or two or more targets give false: length 1 gives true, length 2 gives false.
         */
        public boolean isReply() {
            boolean result = false;

            // The two getTargets calls return the same field, so the null check and the length
            // read see the same array.
            if (getTargets() != null) {
                result = getTargets().length == 1;
            }

            return result;
        }

        /**
         * Target's fields are package-private rather than private, so other classes in this
         * package can read or set them directly.
         */
        public static class Target extends ImplTarget {

            String id;
            String arktanContextId;

            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getArktanContextId() {
                return arktanContextId;
            }
        }
    }
}

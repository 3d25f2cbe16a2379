/*
 * Holds the GraphQL query text, placeholder tokens and an image size string.
 */
package com.fenneto.app.api;

public class ApiConstants {
    /**
     * Asks browseNew for androidtv VideoItem fields whose names match the SerializedName keys on
     * Item, Action, Image and Series.
     */
    public static String CHANNEL_QUERY = "{  tbs {    browseNew(platforms: [\"androidtv\"]) {      collection {        items {          ... on VideoItem {            title            displayString            season            episode            description            shortDescription            duration            actions {              itemUrl            }            images {              type              url            }            series {              title            }          }        }      }    }  }}";
    public static final String TITLE = "{title}";
    public static final String SEASON_NUMBER = "{seasonNumber}";
    public static final String EPISODE_NUMBER = "{episodeNumber}";
    public static final String CHANNEL_IMAGE_RES = "423x350";
}

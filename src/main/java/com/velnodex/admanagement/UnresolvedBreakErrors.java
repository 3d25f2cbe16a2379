package com.velnodex.admanagement;

/**
 * Unresolved breaks stores a list of unresolved break events.
 */
public class UnresolvedBreakErrors extends SessionErrors<UnresolvedBreakErrors.Error> {

    /**
     * Error class containing data about an error.
     */
    public static class Error extends SessionErrors.Error {
        @Override
        public String toJsonString() {
            // Carries no fields, so its JSON form is always the empty string.
            return "";
        }
    }

}

/*
 * Decides whether a map of request parameters satisfies the configured "actionMatcher" rules, and
 * exposes the configured "actionParams". matches lowercases the parameter keys, treats the matcher
 * as a list, and succeeds as soon as one matcher object passes checkMatcher. A matcher object
 * passes only when each of its patterns finds a case-insensitive match in the parameter with the
 * same name.
 */
package tv.belsario.utils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionRules {

    private final JSONObject actionRulesConfig;

    public ActionRules(JSONObject context) {
        this.actionRulesConfig = context;
    }

    public boolean matches(JSONObject params) throws JSONException {
        // An empty config has no rules, so it never matches.
        if (actionRulesConfig.length() == 0) { return false; }

        Object actionMatcher = actionRulesConfig.opt("actionMatcher");
        if (actionMatcher == null) { return false; }

        JSONArray matchers;
        if (actionMatcher instanceof JSONArray) {
            matchers = (JSONArray) actionMatcher;
        } else if (actionMatcher instanceof JSONObject) {
            matchers = new JSONArray();
            matchers.put(actionMatcher);
        } else {
            return false;
        }

        // Lowercased keys let matcher keys of any case find their parameter; if two keys differ
        // only in case, the one iterated later overwrites the other.
        JSONObject options = new JSONObject();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            options.put(key.toLowerCase(), params.opt(key));
        }


        for (int index = 0, length = matchers.length(); index < length; index++) {
            Object item = matchers.get(index);
            // Non-object entries are skipped.
            if (item instanceof JSONObject) {
                if (checkMatcher((JSONObject) item, options)) { return true;}
            }
        }

        return false;
    }

    private boolean checkMatcher(JSONObject matcher, JSONObject options) {
        Iterator<String> keys = matcher.keys();
        // Stays false for an empty matcher {}, so an empty matcher never matches.
        boolean hasRule = false;

        while (keys.hasNext()) {
            String key = keys.next();
            Object matchCheck = matcher.opt(key);

            if (!(matchCheck instanceof String)) { return false; }

            String pattern = (String) matchCheck;

            Object matchValue = options.opt(key.toLowerCase());

            // A missing or non-string parameter fails the whole matcher.
            if (!(matchValue instanceof String)) { return false; }

            String stringToMatch = (String) matchValue;

            if (!checkRegex(pattern, stringToMatch)) { return false; }
            hasRule = true;
        }

        return hasRule;
    }

    private boolean checkRegex(String pattern, String stringToMatch) {
        // find() matches anywhere in the value, so the pattern "play" also matches "autoplay"
        // unless it is anchored; an invalid pattern throws PatternSyntaxException.
        final Pattern regexPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = regexPattern.matcher(stringToMatch);
        return matcher.find();
    }

    public JSONObject getActionParams() {
        // Null when the config is empty or "actionParams" is missing or not an object.
        if (actionRulesConfig.length() == 0) { return null; }

        Object result = actionRulesConfig.opt("actionParams");
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }

        return null;
    }
}

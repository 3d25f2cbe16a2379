package com.velnodex.admanagement;

import com.velnodex.admanagement.util.CustomStringBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Xml representation of a node in the xml document.
 * May have children and inner text.
 */
public final class XmlNode {

    private final String mName;
    private final HashMap<String, String> mAttributes;
    /**
     * Starts as "" so the equals("") checks in toString have a value to compare.
     */
    private String mText = "";
    private final ArrayList<XmlNode> mChildren = new ArrayList<>();

    XmlNode(final String name, final Map<String, String> attributeStrings) {
        super();
        mName = name;
        // Attributes are copied from the given map, which must be non-null.
        mAttributes = new HashMap<>(attributeStrings);
    }

    /**
     * Gets the children of the node.
     *
     * @return the children
     */
    public List<XmlNode> getChildren() {
        // Read-only view: children added later through addChild still appear in it.
        return Collections.unmodifiableList(mChildren);
    }

    /**
     * Gets the attribute of this node with the given name.
     *
     * @param key the key
     * @return the attribute
     */
    public String getAttribute(final String key) {
        return mAttributes.get(key);
    }

    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("<");
        builder.append(mName);

        // HashMap iteration order applies, so attributes may print in a different order from the
        // source document.
        for (final Map.Entry<String, String> entry : mAttributes.entrySet()) {
            builder.append(attributeToString(entry.getKey(), entry.getValue()));
        }

        // Self-closing only when there are no children and no text, e.g. "<Ad/>".
        if (mChildren.isEmpty() && mText.equals("")) {
            builder.append("/>");
        } else {
            builder.append(">");
            if (!mText.equals("")) {
                builder.append(mText);
            }

            for (final XmlNode node : mChildren) {
                builder.append(CustomStringBuilder.toIndentedString("\n" + node));
            }

            // A text-only node closes on the same line, e.g. "<Duration>00:00:10</Duration>".
            // Otherwise the closing tag goes on its own line.
            if (!mText.equals("") && mChildren.isEmpty()) {
                builder.append("</");
                builder.append(mName);
                builder.append('>');
            } else {
                builder.append(CustomStringBuilder.toUnindentedString("\n</" + mName + ">"));
            }
        }

        return builder.toString();
    }

    /**
     * Adds the child.
     *
     * @param child the child
     */
    void addChild(final XmlNode child) {
        mChildren.add(child);
    }

    /**
     * Attribute to string.
     *
     * @param name  the name
     * @param value the value
     * @return the string
     */
    private static String attributeToString(final String name, final String value) {
        // The value is inserted verbatim between double quotes, e.g. (id, 7) gives  id="7".
        return String.format(" %s=\"%s\"", name, value);
    }

    /**
     * @return the mAttributes
     */
    public Map<String, String> getAttributes() {
        // Returns the internal map itself, unlike getChildren's read-only view.
        return mAttributes;
    }

    /**
     * @return the mInnerText
     */
    public String getInnerText() {
        return mText;
    }

    public String getName() {
        return mName;
    }

    /**
     * @param innerText the mInnerText to set
     */
    void setInnerText(final String innerText) {
        mText = innerText;
    }

}

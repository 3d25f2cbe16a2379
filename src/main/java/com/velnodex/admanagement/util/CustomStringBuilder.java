/*
 * Formats text for display: every line of an object's string form is indented or unindented by
 * four spaces, and XML or HTML is reflowed so each tag that follows a '>' starts its own line,
 * indented by nesting depth.
 */
package com.velnodex.admanagement.util;

public final class CustomStringBuilder {

  private CustomStringBuilder() {
  }

  /**
   * Convert the given object to string with each line indented.
   *
   * @param object the object to indent
   * @return the object indented
   */
  public static String toIndentedString(Object object) {
    if (object == null) {
      return "null";
    } else {
      // The leading spaces indent the first line and the replace indents every later one.
      return "    " + object.toString().replace("\n", "\n    ");
    }
  }

  /**
   * Unindent the given object string
   *
   * @param object object to unindent.
   * @return the object unindented
   */
  public static String toUnindentedString(Object object) {
    if (object == null) {
      return "null";
    } else {
      // Only spaces right after a newline are removed, so the first line keeps its indent.
      return object.toString().replace("\n    ", "\n");
    }
  }

  /**
   * Formats HTML in an indent style
   *
   * @param xml String xml or html
   * @return the formatted string, or the input unchanged if it cannot be formatted
   */
  public static String formatHtml(String xml) {

    try {

      StringBuilder formatted = new StringBuilder();
      int indent = 0;
      char prevChar = 0;
      for (int i = 0; i < xml.length(); i++) {
        char c = xml.charAt(i);

        if (c == '<') {
          // Peeks one character ahead; a trailing '<' throws here and the catch returns the input
          // unchanged.
          char c2 = xml.charAt(i + 1);
          if (c2 == '/')
            --indent;
          formatted = pad(formatted, prevChar, indent);
          if (c2 != '/' && c2 != '!')  // "</" or "<!"
            ++indent;
        }
        formatted.append(c);
        prevChar = c;
      }

      // Output is kept only when tags balance: "<a><b></b></a>" becomes "\n<a>\n    <b>\n
      // </b>\n</a>".
      if (indent == 0)
        xml = formatted.toString();

    } catch (Exception e) {

    }

    return xml;
  }

  private static StringBuilder pad(StringBuilder formatted, char prevChar, int indentCount) {
    final StringBuilder sb = new StringBuilder();
    sb.append(formatted.toString());
    // A line break is added only at the start or right after a '>', so a tag following text stays
    // on the same line.
    if (prevChar == 0 || prevChar == '>') {
      sb.append("\n");
      for (int i = 0; i < indentCount * 4; i++) {
        sb.append(' ');
      }
    }
    return sb;
  }
}

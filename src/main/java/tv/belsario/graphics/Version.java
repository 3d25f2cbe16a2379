/*
 * Validates dotted numeric version strings and orders them part by part as integers, treating
 * missing trailing parts as zero, so "1.3" equals "1.3.0" and "1.10" ranks above "1.9".
 * isVersionAtLeast builds two instances and checks that compareVersion is at least 0. compareTo
 * and equals both delegate to the same comparison.
 */
package tv.belsario.graphics;

/**
Use this class to parse version strings such as "1.3.0"/"2.31" and compare them.
 */
// A class to compare versions
public class Version implements Comparable {

    private String versionString;

    public Version(String version) throws IllegalArgumentException {

        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        // Requires one or more digit groups separated by single dots, so "1.", ".1" and "1..2" are
        // rejected while leading zeros such as "01.2" pass.
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");

        this.versionString = version;
    }

    /**
     * Check if versionOD is >= versionREQ. e.g. "1.3.0" is lesser than "2.31"
     *
     * @throws {@link IllegalArgumentException} for invalid versions.
     */
    public static boolean isVersionAtLeast(String versionOD, String versionREQ)
            throws IllegalArgumentException {
        return ((new Version(versionOD))
                .compareVersion(new Version(versionREQ)) >= 0);
    }

    public int compareVersion(Version that) {
        if (that == null)
            return 1;

        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);

        for (int i = 0; i < length; i++) {
            // Missing parts count as 0. Integer.parseInt throws NumberFormatException for a digit
            // group beyond int range, since the constructor checks only the pattern.
            int thisPart = i < thisParts.length ? Integer
                    .parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer
                    .parseInt(thatParts[i]) : 0;
            // For example, "2.31" against "1.3.0" stops at the first part with 2 > 1 and returns
            // 1, while "1.2" against "1.2.0" runs all three parts and returns 0.
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    public final String getVersion() {
        return versionString;
    }

    @Override
    public int compareTo(Object that) {
        return compareVersion((Version) that);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null)
            return false;
        if (this.getClass() != that.getClass())
            return false;
        return (compareVersion((Version) that) == 0);
    }

}

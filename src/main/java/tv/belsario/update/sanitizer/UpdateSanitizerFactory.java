package tv.belsario.update.sanitizer;

/**
 * Creates the UpdateSanitizer for the current SDK version.
 */
public class UpdateSanitizerFactory {

    public static void sanitizeForCurrentVersion() {
        UpdateSanitizer sanitizer = SanitizerProvider.create("6.7.6");
        sanitizer.sanitize();
    }

    private static class SanitizerProvider {
        public static UpdateSanitizer create(String version) {
            // The default label falls through into the 6.7.6 case, so any version string gets the
            // same one-time cache wipe.
            switch (version) {
                // Every version wipes the device cache once
                default:
                case "6.7.6": {
                    UpdateSanitizer v670Sanitizer = new DefaultUpdateSanitizer();
                    return new VersionCheckDecorator(v670Sanitizer);
                }
            }
        }
    }

}

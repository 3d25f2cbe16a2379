package tv.belsario.diagnostics;

/**
 * Made at SDK init; the SDK's diagnostics start from it.
 */
public class DiagnosticsTrigger {

    public DiagnosticsTrigger() {
    }
}

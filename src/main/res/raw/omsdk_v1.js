// The Open Measurement SDK's service script, which native ad sessions inject (stand-in: the measurement SDK in
// stubs/com/iab/omid is not served, so this script only marks the service as present).
var omidSessionService = { version: "1", present: true };

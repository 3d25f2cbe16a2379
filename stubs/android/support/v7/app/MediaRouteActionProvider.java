// Compile-time stand-in for the support library's mediarouter-v7 (not served): BaseCvpPlayerFragment declares a field
// of this type. After compiling, the build moves the support types to androidx (.ci/jetify.xml, jetifier's map),
// which names androidx.mediarouter.app.MediaRouteActionProvider (mediarouter 1.0.0, in the pom) in its place.
package android.support.v7.app;

/**
 * Empty in this stub, unlike the support library class, whose constructor takes a Context and
 * which offers route selector methods.
 */
public class MediaRouteActionProvider {
}

// Stand-in for androidx.viewbinding (no registry here serves it): the interface of the generated view binding classes.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

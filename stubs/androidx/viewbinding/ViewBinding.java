// Stand-in for androidx.databinding:viewbinding, which the registry does not serve: the interface that the
// project's generated *Binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

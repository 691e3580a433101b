package widgets;

import android.content.Context;
import android.view.View;

import app.firebase.CursorViewDelegate;

/** The host's view, whose pointer icon the cursor handler sets. */
public class HostView extends View implements CursorViewDelegate {
    public HostView(Context context) {
        super(context);
    }
}

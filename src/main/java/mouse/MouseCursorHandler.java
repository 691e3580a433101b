package mouse;

import app.firebase.CursorViewDelegate;

import widgets.CompactMap;

/** Sets the mouse cursor on a view; systemCursors maps cursor aliases to system icon ids. */
public final class MouseCursorHandler {
    public static CompactMap systemCursors;
    public final CursorViewDelegate view;

    public MouseCursorHandler(CursorViewDelegate view) {
        this.view = view;
    }
}

package app.firebase;

import android.view.PointerIcon;

/** The view whose mouse cursor is set. */
public interface CursorViewDelegate {
    void setPointerIcon(PointerIcon icon);
}

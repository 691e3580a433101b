package status;

import java.util.Set;

public final class StatusCodes {
    /** Network error, internal error, interrupted and timeout: the call may succeed if tried again. */
    public static final Set<Integer> INTERRUPTED_CODES = Set.of(7, 8, 14, 15);
}

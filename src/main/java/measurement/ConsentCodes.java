package measurement;

public final class ConsentCodes {
    /** The status with this code; UNINITIALIZED for any other. */
    public static ConsentStatus fromChar(char code) {
        for (ConsentStatus status : ConsentStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return ConsentStatus.UNINITIALIZED;
    }
}

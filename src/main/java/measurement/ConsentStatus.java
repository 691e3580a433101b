package measurement;

/** Whether the user consented, each status with its one-letter code. */
public enum ConsentStatus {
    UNINITIALIZED('-'),
    POLICY('p'),
    DENIED('d'),
    GRANTED('g');

    public final char code;

    ConsentStatus(char code) {
        this.code = code;
    }
}

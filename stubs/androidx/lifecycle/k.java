// Stand-in for the androidx class that picks which device value a library version reports:
// A is 2 for the target SDK, 3 for the min SDK, 4 for the device type, anything else the installer.
package androidx.lifecycle;

public final class k {
    public final int A;

    public k(int A) {
        this.A = A;
    }
}

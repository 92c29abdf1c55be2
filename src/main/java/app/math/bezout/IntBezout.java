/*
 * Runs the same extended Euclidean computation over int, shifting the remainder and both
 * coefficient pairs in step.
 */
package app.math.bezout;

public class IntBezout {
    public int coefficientX;
    public int coefficientY;
    public int gcd;

    private IntBezout()
    {
    }

    // Extended Euclid: a * coefficientX + b * coefficientY = gcd
    public static IntBezout extendedGcd(int a, int b)
    {
        int oldR = a;
        int r = b;
        int oldX = 1;
        int x = 0;
        int oldY = 0;
        int y = 1;
        // Here q - quotient*r is the remainder of q divided by r. For example, a=30 and b=12 take
        // quotients 2 then 2, giving gcd 6, x=1 and y=-2.
        while (r != 0) {
            int quotient = oldR / r;

            int q = oldR;
            oldR = r;
            r = q - quotient * r;

            int qx = oldX;
            oldX = x;
            x = qx - quotient * x;

            int qy = oldY;
            oldY = y;
            y = qy - quotient * y;
        }
        IntBezout bezout = new IntBezout();
        bezout.coefficientX = oldX;
        bezout.coefficientY = oldY;
        bezout.gcd = oldR;
        return bezout;
    }
}

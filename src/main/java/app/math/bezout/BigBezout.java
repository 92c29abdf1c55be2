/*
 * Computes the gcd of two BigIntegers and their Bezout coefficients with the iterative extended
 * Euclidean algorithm. The results come back in a result object with public fields.
 */
package app.math.bezout;

import java.math.BigInteger;

public class BigBezout {
    public BigInteger coefficientX;
    public BigInteger coefficientY;
    public BigInteger gcd;

    private BigBezout()
    {
    }

    // Extended Euclid: a * coefficientX + b * coefficientY = gcd
    public static BigBezout extendedGcd(BigInteger a, BigInteger b)
    {
        BigInteger oldR = a;
        BigInteger r = b;
        BigInteger oldX = BigInteger.ONE;
        BigInteger x = BigInteger.ZERO;
        BigInteger oldY = BigInteger.ZERO;
        BigInteger y = BigInteger.ONE;
        // Each pass keeps oldR = a*oldX + b*oldY and r = a*x + b*y. For example, a=240 and b=46
        // give gcd 2, x=-9 and y=47. If b is zero, gcd is a, x is 1 and y is 0.
        while (!r.equals(BigInteger.ZERO)) {
            BigInteger[] dr = oldR.divideAndRemainder(r);
            BigInteger quotient = dr[0];
            oldR = r;
            r = dr[1];

            BigInteger newX = oldX.subtract(quotient.multiply(x));
            oldX = x;
            x = newX;

            BigInteger newY = oldY.subtract(quotient.multiply(y));
            oldY = y;
            y = newY;
        }
        BigBezout bezout = new BigBezout();
        bezout.coefficientX = oldX;
        bezout.coefficientY = oldY;
        bezout.gcd = oldR;
        return bezout;
    }
}

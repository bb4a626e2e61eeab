/*
 * Holds Ed25519 curve constants and precomputed multiples of the base point, all built once in the
 * static initializer with BigInteger arithmetic modulo 2^255 - 19. Points are WakeLockManager
 * objects whose x field holds x and whose z field holds y. addPoints combines two points.
 * toPrecomputed turns a point into a PrecomputedPoint of three values taken from y+x, y-x and
 * 2d*x*y, each written as 32 little-endian bytes and passed through zzhmp.g.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhmp;

import java.math.BigInteger;

public abstract class Curve25519 {
    public static final PrecomputedPoint[][] precomputedTable;
    public static final PrecomputedPoint[] basePoints;
    public static final long[] sqrtMinusOneLimbs;
    public static final long[] dLimbs;
    public static final long[] twoDLimbs;
    public static final BigInteger prime;
    public static final BigInteger curveD;
    public static final BigInteger twoD;

    /**
     * Returns 32 bytes, least significant first. The input must fit in 32 bytes of toByteArray
     * output, which holds for values reduced mod prime. For example, 1 gives tmp [1], which is
     * copied to index 31 and then swapped to index 0.
     */
    public static byte[] toLittleEndian(BigInteger v) {
        byte[] result = new byte[32];
        byte[] tmp = v.toByteArray();
        int len = tmp.length;
        System.arraycopy(tmp, 0, result, 32 - len, len);
        // Reverses the right-aligned big-endian copy in place by swapping mirrored bytes of the
        // two halves.
        for (int i = 0; (i < 16); i++) {
            byte t = result[i];
            result[i] = result[(31 - i)];
            result[(31 - i)] = t;
        }
        return result;
    }

    public static PrecomputedPoint toPrecomputed(WakeLockManager p) {
        BigInteger y = (BigInteger) p.z;
        BigInteger x = (BigInteger) p.x;
        long[] r = zzhmp.g(toLittleEndian(y.add(x).mod(prime)));
        long[] r1 = zzhmp.g(toLittleEndian(((BigInteger) p.z).subtract((BigInteger) p.x).mod(prime)));
        // All three values are reduced mod prime first, so toLittleEndian never sees a negative
        // number.
        long[] r2 = zzhmp.g(toLittleEndian(twoD.multiply((BigInteger) p.x).multiply((BigInteger) p.z).mod(prime)));
        return new PrecomputedPoint(r, r1, r2);
    }

    /**
     * Twisted Edwards addition with a = -1: x3 = (x1*y2 + x2*y1) / (1 + d*x1*x2*y1*y2) and y3 =
     * (y1*y2 + x1*x2) / (1 - d*x1*x2*y1*y2), with each division done by modInverse. Passing the
     * same point twice doubles it.
     */
    public static WakeLockManager addPoints(WakeLockManager a, WakeLockManager b) {
        WakeLockManager sum = new WakeLockManager((byte) 15);
        BigInteger ax = (BigInteger) a.x;
        BigInteger bx = (BigInteger) b.x;
        BigInteger product = ax.multiply(bx).multiply((BigInteger) a.z).multiply((BigInteger) b.z);
        BigInteger dProduct = curveD.multiply(product).mod(prime);
        sum.x = ax.multiply((BigInteger) b.z).add(bx.multiply((BigInteger) a.z)).multiply(BigInteger.ONE.add(dProduct).modInverse(prime)).mod(prime);
        sum.z = ((BigInteger) a.z).multiply((BigInteger) b.z).add(((BigInteger) a.x).multiply((BigInteger) b.x)).multiply(BigInteger.ONE.subtract(dProduct).modInverse(prime)).mod(prime);
        return sum;
    }

    static {
        BigInteger two = BigInteger.valueOf(2);
        BigInteger subtract = BigInteger.valueOf(2).pow(255).subtract(BigInteger.valueOf(19));
        prime = subtract;
        // d = -121665 / 121666 mod prime.
        BigInteger dValue = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(subtract)).mod(prime);
        curveD = dValue;
        BigInteger twoDValue = BigInteger.valueOf(2).multiply(dValue).mod(prime);
        twoD = twoDValue;
        // 2^((p-1)/4) mod p, a square root of -1, used below to correct the root candidate and
        // kept as sqrtMinusOneLimbs.
        BigInteger modPow = two.modPow(prime.subtract(BigInteger.ONE).divide(BigInteger.valueOf(4)), prime);
        // Base point: y = 4/5, x recovered from the curve equation and made even
        WakeLockManager basePoint = new WakeLockManager((byte) 15);
        BigInteger yValue = BigInteger.valueOf(4).multiply(BigInteger.valueOf(5).modInverse(prime)).mod(prime);
        basePoint.z = yValue;
        BigInteger subtract2 = yValue.pow(2).subtract(BigInteger.ONE);
        // u = x^2 = (y^2 - 1) / (d*y^2 + 1), which is the curve equation solved for x.
        BigInteger multiply = subtract2.multiply(curveD.multiply(yValue.pow(2)).add(BigInteger.ONE).modInverse(prime));
        // The candidate root is u^((p+3)/8); if its square is not u, it is multiplied by the
        // square root of -1.
        BigInteger modPow2 = multiply.modPow(prime.add(BigInteger.valueOf(3)).divide(BigInteger.valueOf(8)), prime);
        BigInteger modInverse = modPow2;
        if (!modPow2.pow(2).subtract(multiply).mod(prime).equals(BigInteger.ZERO)) {
            modInverse = modPow2.multiply(modPow).mod(prime);
        }
        basePoint.x = modInverse;
        // Picks the even root by negating an odd one.
        if (modInverse.testBit(0)) {
            basePoint.x = prime.subtract(modInverse);
        }
        dLimbs = zzhmp.g(toLittleEndian(curveD));
        twoDLimbs = zzhmp.g(toLittleEndian(twoD));
        sqrtMinusOneLimbs = zzhmp.g(toLittleEndian(modPow));
        precomputedTable = new PrecomputedPoint[32][8];
        WakeLockManager rowBase = basePoint;
        // Row i holds 1 to 8 times 256^i times the base point. Each row stores j*rowBase for j
        // from 1 to 8, then eight doublings multiply rowBase by 256. The 32 rows cost 512 point
        // additions, each with two modInverse calls, at class load.
        for (int i = 0; i < 32; i++) {
            WakeLockManager current = rowBase;
            for (int j = 0; j < 8; j++) {
                precomputedTable[i][j] = toPrecomputed(current);
                current = addPoints(current, rowBase);
            }
            for (int j = 0; j < 8; j++) {
                rowBase = addPoints(rowBase, rowBase);
            }
        }
        WakeLockManager doubled = addPoints(basePoint, basePoint);
        WakeLockManager oddMultiple = basePoint;
        basePoints = new PrecomputedPoint[8];
        // basePoints holds the odd multiples 1, 3, 5, up to 15 of the base point, stepping by the
        // doubled point.
        for (int i = 0; i < 8; i++) {
            basePoints[i] = toPrecomputed(oddMultiple);
            oddMultiple = addPoints(oddMultiple, doubled);
        }
    }
}

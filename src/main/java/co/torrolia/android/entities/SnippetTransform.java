/*
 * An immutable value holding the six coefficients of a 2D affine transform, serialisable together
 * with a snippet. equals compares each coefficient with Double.compare, so NaN equals NaN while
 * 0.0 and -0.0 differ. hashCode hashes the same six values, so equal objects always hash alike.
 */
package co.torrolia.android.entities;

import java.io.Serializable;

/**
 * A 2D affine transform kept with a snippet's metadata: (a, b, c, d) is the matrix and (tx, ty)
 * the translation; 1, 0, 0, 1, 0, 0 is the identity.
 */
public class SnippetTransform implements Serializable {

    private final double mA;
    private final double mB;
    private final double mC;
    private final double mD;
    private final double mTx;
    private final double mTy;

    public SnippetTransform(double a, double b, double c, double d, double tx, double ty) {
        mA = a;
        mB = b;
        mC = c;
        mD = d;
        mTx = tx;
        mTy = ty;
    }

    public double getA() {
        return mA;
    }

    public double getB() {
        return mB;
    }

    public double getC() {
        return mC;
    }

    public double getD() {
        return mD;
    }

    public double getTx() {
        return mTx;
    }

    public double getTy() {
        return mTy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain
        // SnippetTransform.
        if (o == null || getClass() != o.getClass()) return false;
        SnippetTransform that = (SnippetTransform) o;
        return Double.compare(that.mA, mA) == 0 &&
               Double.compare(that.mB, mB) == 0 &&
               Double.compare(that.mC, mC) == 0 &&
               Double.compare(that.mD, mD) == 0 &&
               Double.compare(that.mTx, mTx) == 0 &&
               Double.compare(that.mTy, mTy) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mA, mB, mC, mD, mTx, mTy);
    }

    @Override
    public String toString() {
        // Coefficients appear in constructor order: a, b, c, d, tx, ty.
        return "SnippetTransform{" + mA + ", " + mB + ", " + mC + ", " + mD + ", " + mTx + ", " + mTy + '}';
    }
}

/*
 * One keyframe of a motion path: its position in the transition, its bounds, easing, and the
 * continuous custom attributes taken from a constraint. Points sort by position. Interpolated
 * values arrive as parallel arrays of codes and values, where codes 1 to 4 replace x, y, width and
 * height. After computeRotationTo, x and y hold a radius and an angle, and both fill methods turn
 * them back into a box around the controller's center.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.motion.widget.Key;
import androidx.constraintlayout.motion.widget.MotionController;
import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.LinkedHashMap;

public final class MotionPoint implements Comparable {
    /**
     * Listed in code order: index 0 is position, and indexes 1 to 4 match the codes used by the
     * fill methods.
     */
    public static final String[] ATTRIBUTE_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
    public Easing easing;
    public float height;
    public int mode;
    public float position;
    public float radius;
    public double[] sampleDerivs;
    public double[] sampleValues;
    public float width;
    public float x;
    public float y;
    public int relativeTo;
    public int pathMotionArc;
    public LinkedHashMap customAttributes;
    public int drawPath;
    public float pathRotate;
    public float circleAngle;
    public MotionController motionController;

    public MotionPoint() {
        // NaN marks pathRotate and circleAngle as unset. computeRotationTo tests circleAngle for
        // NaN to choose between a derived angle and a fixed one.
        float f = Float.NaN;
        this.pathRotate = f;
        this.relativeTo = this.pathMotionArc = Key.UNSET;
        this.circleAngle = f;
        this.motionController = null;
        this.customAttributes = new LinkedHashMap();
        this.mode = 0;
        this.drawPath = 0;
        this.sampleValues = new double[18];
        this.sampleDerivs = new double[18];
    }

    /**
     * Writes x plus f times width and y plus f2 times height, from the values the codes give, with
     * missing codes left at 0. For example, x 10, width 100 and f 0.5 give 60.
     */
    public static void computeCenterPoint(float f, float f2, float[] fArr, int[] iArr, double[] dArr, double[] dArr2) {
        float f3 = 0.0f;
        float f4 = 0.0f;
        float f5 = 0.0f;
        float f6 = 0.0f;
        for (int i = 0; i < iArr.length; i++) {
            float f7 = (float) dArr[i];
            double d = dArr2[i];
            int i2 = iArr[i];
            if (i2 == 1) {
                f5 = f7;
            } else if (i2 == 2) {
                f3 = f7;
            } else if (i2 == 3) {
                f4 = f7;
            } else if (i2 == 4) {
                f6 = f7;
            }
        }
        float f8 = f5 - 0.0f * f4 / 2.0f;
        float f9 = f3 - 0.0f * f6 / 2.0f;
        fArr[0] = (f4 * 1.0f + f8) * f + (1.0f - f) * f8 + 0.0f;
        fArr[1] = (f6 * 1.0f + f9) * f2 + (1.0f - f2) * f9 + 0.0f;
    }

    /**
     * Two NaNs count as equal, and a NaN differs from any number. Otherwise the values must differ
     * by more than 1e-6, so 1.0 and 1.0000005 count as equal.
     */
    public static boolean isDifferent(float f, float f2) {
        return (!Float.isNaN(f) && !Float.isNaN(f2)) ? Math.abs(f - f2) > 1.0E-6f : Float.isNaN(f) != Float.isNaN(f2);
    }

    /**
     * Copies the motion settings and circle angle, and adds only non-null continuous custom
     * attributes to any already stored.
     */
    public final void applyConstraint(ConstraintSet.Constraint constraint) {
        this.easing = Easing.getInterpolator(constraint.motion.mTransitionEasing);
        this.pathMotionArc = constraint.motion.mPathMotionArc;
        this.relativeTo = constraint.motion.mAnimateRelativeTo;
        this.pathRotate = constraint.motion.mPathRotate;
        this.drawPath = constraint.motion.mDrawPath;
        int animateCircleAngleTo = constraint.motion.mAnimateCircleAngleTo;
        float progress = constraint.propertySet.mProgress;
        this.circleAngle = constraint.layout.circleAngle;
        for (String str : constraint.mCustomConstraints.keySet()) {
            ConstraintAttribute constraintAttribute = constraint.mCustomConstraints.get(str);
            if (constraintAttribute != null && constraintAttribute.isContinuous()) {
                this.customAttributes.put(str, constraintAttribute);
            }
        }
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        return Float.compare(this.position, ((MotionPoint) obj).position);
    }

    /**
     * Writes the box center to fArr at i and i+1. In polar mode the controller's center at time d
     * is the origin, and angle 0 points toward smaller y. For example, radius 50, angle 0 and
     * center (200, 300) give (200, 250).
     */
    public final void fillPosition(double d, int[] iArr, double[] dArr, float[] fArr, int i) {
        float f = this.x;
        float f2 = this.y;
        float f3 = this.width;
        float f4 = this.height;
        for (int i2 = 0; i2 < iArr.length; i2++) {
            float f5 = (float) dArr[i2];
            int i3 = iArr[i2];
            if (i3 == 1) {
                f = f5;
            } else if (i3 == 2) {
                f2 = f5;
            } else if (i3 == 3) {
                f3 = f5;
            } else if (i3 == 4) {
                f4 = f5;
            }
        }
        MotionController motionController = this.motionController;
        if (motionController != null) {
            float[] fArr2 = new float[2];
            float[] fArr3 = new float[2];
            motionController.getCenter(d, fArr2, fArr3);
            float f6 = fArr2[0];
            float f7 = fArr2[1];
            double d2 = f;
            double d3 = f2;
            f = (float) (((Math.sin(d3) * d2) + f6) - (f3 / 2.0f));
            f2 = (float) ((f7 - (Math.cos(d3) * d2)) - (f4 / 2.0f));
        }
        fArr[i] = f + (f3 / 2.0f) + 0.0f;
        fArr[i + 1] = f2 + (f4 / 2.0f) + 0.0f;
    }

    public final void setBounds(float f, float f2, float f3, float f4) {
        this.x = f;
        this.y = f2;
        this.width = f3;
        this.height = f4;
    }

    /**
     * Turns x into the distance between the two box centers and y into an angle, from circleAngle
     * in degrees when it is set. Adding pi/2 to atan2 makes the fill methods' sine and cosine
     * recreate the same offset. For example, an offset of 30 right and 40 down gives radius 50.
     */
    public final void computeRotationTo(MotionController motionController, MotionPoint motionPoint) {
        float f = this.x;
        double d = ((this.width / 2.0f) + f) - motionPoint.x - (motionPoint.width / 2.0f);
        float f2 = this.y;
        double d2 = ((this.height / 2.0f) + f2) - motionPoint.y - (motionPoint.height / 2.0f);
        this.motionController = motionController;
        this.x = (float) Math.hypot(d2, d);
        if (Float.isNaN(this.circleAngle)) {
            this.y = (float) (Math.atan2(d2, d) + 1.5707963267948966d);
        } else {
            this.y = (float) Math.toRadians(this.circleAngle);
        }
    }

    /**
     * Writes eight floats from i: top-left, top-right, bottom-right and bottom-left x,y pairs. For
     * example, a box at 10,20 of size 30x40 gives 10,20 40,20 40,60 10,60. Polar mode here uses
     * the controller's current center, not a time-based one.
     */
    public final void fillCorners(int[] iArr, double[] dArr, float[] fArr, int i) {
        float f = this.x;
        float f2 = this.y;
        float f3 = this.width;
        float f4 = this.height;
        for (int i2 = 0; i2 < iArr.length; i2++) {
            float f5 = (float) dArr[i2];
            int i3 = iArr[i2];
            if (i3 == 1) {
                f = f5;
            } else if (i3 == 2) {
                f2 = f5;
            } else if (i3 == 3) {
                f3 = f5;
            } else if (i3 == 4) {
                f4 = f5;
            }
        }
        MotionController motionController = this.motionController;
        if (motionController != null) {
            float centerX = motionController.getCenterX();
            float centerY = this.motionController.getCenterY();
            double d = f;
            double d2 = f2;
            f = (float) (((Math.sin(d2) * d) + centerX) - (f3 / 2.0f));
            f2 = (float) ((centerY - (Math.cos(d2) * d)) - (f4 / 2.0f));
        }
        int i4 = i + 1;
        float f6 = f2 + f4 + 0.0f;
        float f7 = f + f3;
        float f8 = f7 + 0.0f;
        Float.isNaN(Float.NaN);
        Float.isNaN(Float.NaN);
        fArr[i] = f + 0.0f;
        int i5 = i4 + 1;
        fArr[i4] = f2 + 0.0f;
        fArr[i5] = f8;
        fArr[i5 + 1] = f2 + 0.0f;
        fArr[i5 + 2] = f8;
        fArr[i5 + 3] = f6;
        fArr[i5 + 4] = f + 0.0f;
        fArr[i5 + 5] = f6;
    }

    /**
     * Leaves all fields at Java defaults: zero bounds, null easing, null customAttributes and null
     * sample arrays, and no NaN markers.
     */
    public MotionPoint(int i) {
    }
}

package ia.equipment;

import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

/**
 * A bone or keyframe rotation built from three angles (radians) in the given order.
 */
public class EulerRotation extends Rotation {
    /**
     * The convention picks whether the angles turn the vector or the frame.
     */
    public EulerRotation(RotationOrder order, RotationConvention convention, double alpha1, double alpha2, double alpha3) {
        super(order, convention, alpha1, alpha2, alpha3);
    }
}

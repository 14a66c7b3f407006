package unnamed;

/**
 * A drawable decoded at a reduced size; getScale() is the decode sample size.
 */
public interface ScalableDrawable {
    int getScale();
}

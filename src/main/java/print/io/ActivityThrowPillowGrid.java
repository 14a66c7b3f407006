package print.io;

/**
 * Throw pillows take the same steps as canvas wraps: shape, size, then photo layout.
 */
public class ActivityThrowPillowGrid extends ActivityCanvasWrapsGrid {
}

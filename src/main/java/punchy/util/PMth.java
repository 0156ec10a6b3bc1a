package punchy.util;

/**
 * Float math shared by the physics helpers.
 */
public final class PMth {
    private PMth() {
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** start + delta * (end - start). */
    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}

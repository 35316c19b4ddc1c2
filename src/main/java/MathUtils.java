/*
 * Static helpers for random ranges, percentages, clamping, bit tests, range checks and linear
 * interpolation, sharing one time-seeded Random.
 */
import java.util.Random;

public final class MathUtils {

    private static Random random = new Random(System.currentTimeMillis());


    private MathUtils() {

    }


    public static final int randomInt(int num1, int num2) {

	int min = Math.min(num1, num2);
	int max = Math.max(num1, num2);

	// Both bounds are inclusive and may come in either order; floorMod keeps the offset
	// non-negative, e.g. randomInt(5, 2) yields 2 to 5.
	return Math.floorMod(random.nextInt(), max - min + 1) + min;
    }


    public static final int percent(int num1, int num2) {

	// Integer division truncates, e.g. percent(1, 3) is 33; num2 of 0 throws ArithmeticException.
	return (num1 * 100) / num2;
    }


    public static final int clamp(int val, int min, int max) {

	if (val < min) {
	    return min;
	}

	if (val > max) {
	    return max;
	}

	return val;
    }


    public static final float clamp(float val, float min, float max) {

	if (val < min) {
	    return min;
	}

	if (val > max) {
	    return max;
	}

	return val;
    }


    public static final long clamp(long val, long min, long max) {

	if (val < min) {
	    return min;
	}

	if (val > max) {
	    return max;
	}

	return val;
    }


    public static final boolean hasFlag(int bitmask, int flag) {

	return (bitmask & flag) != 0;
    }


    public static final boolean inRange(int val, int min, int max) {

	return val >= min && val <= max;
    }


    public static final boolean inRange(long val, long min, long max) {

	return val >= min && val <= max;
    }


    public static final float lerp(float t, float a, float b) {

	return a + (b - a) * t;
    }


    public static final float remap(float val, float oldMin, float oldMax, float newMin, float newMax) {

	// Values outside the old range extrapolate, e.g. remap(15, 0, 10, 0, 100) is 150; equal oldMin
	// and oldMax divide by zero.
	float ratio = (val - oldMin) / (oldMax - oldMin);

	return lerp(ratio, newMin, newMax);
    }
}

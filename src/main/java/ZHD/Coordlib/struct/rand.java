package ZHD.Coordlib.struct;

/**
 * Deterministic number sequence used to scramble stored parameters. Each caller sets seed and then
 * takes a fixed series of draws, so the same seed always gives the same draws and a perturb step
 * can be undone. Draws are whole numbers from 1 to range, never 0, since some are divisors.
 * Files scrambled by other tools use their own sequence and do not decode with this one.
 */
public final class rand {
	public static double seed;

	public static double next(int range) {
		seed = (seed * 16807.0 + 12345.0) % 2147483647.0;
		if (seed < 0)
			seed += 2147483647.0;
		return 1.0 + Math.floor(seed % range);
	}

	/**
	 * Shifts each printable ASCII character within the printable range by a draw seeded from key;
	 * other characters are kept, so a line stays one line.
	 */
	public static String encode(String text, double key) {
		return shift(text, key, 1);
	}

	public static String decode(String text, double key) {
		return shift(text, key, -1);
	}

	private static String shift(String text, double key, int sign) {
		if (text == null)
			return null;
		seed = key;
		StringBuilder b = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int k = (int) next(95);
			if (c >= 32 && c <= 126)
				c = (char) (32 + ((c - 32 + sign * k) % 95 + 95) % 95);
			b.append(c);
		}
		return b.toString();
	}
}

/*
 * Mutable holder for the complex-plane region, the escape tolerance and the iteration cap. The
 * panel reads and writes its public fields directly. The defaults span real -2 to 0.6 and
 * imaginary -1.3 to 1.3, with tolerance 2 and 1024 iterations.
 */
package app.geometry.mandelbrot;

public class MandelbrotSettings
{
	static final double DEFAULT_MIN_REAL = -2;
	static final double DEFAULT_MAX_REAL = +0.6;
	static final double DEFAULT_MIN_IMAGINARY = -1.3;
	static final double DEFAULT_MAX_IMAGINARY = +1.3;
	static final double DEFAULT_TOLERANCE = 2;
	static final int DEFAULT_MAX_ITERATIONS = 1024;

	public double minReal = DEFAULT_MIN_REAL;
	public double maxReal = DEFAULT_MAX_REAL;
	public double minImaginary = DEFAULT_MIN_IMAGINARY;
	public double maxImaginary = DEFAULT_MAX_IMAGINARY;
	public double tolerance = DEFAULT_TOLERANCE;
	public int maxIterations = DEFAULT_MAX_ITERATIONS;
}

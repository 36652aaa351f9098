/*
 * One curve sample: cumulative arc length, parameter t, normalized length.
 */
package zennenix.gboard;

final class CurveSample {
	double arcLength;
	double parameter;
	double normalizedLength;

	CurveSample(double arcLength, double parameter) {
		this.arcLength = arcLength;
		this.parameter = parameter;
	}

}

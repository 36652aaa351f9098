/*
 * Eases a value in 0..1 along a cubic Bezier curve from (0,0) to (1,1). The constructor samples
 * the curve, sums chord lengths into a running arc length and then normalizes each sample. ease
 * treats its input as a fraction of that length and returns the curve's y at the matching point.
 */
package zennenix.gboard;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class BezierEasing {

	double controlX1 = 0.39; // TODO: pass in
	double controlY1 = 0.72;

	double controlX2 = 0;
	double controlY2 = 1;

	ArrayList samples = new ArrayList();

	public double ease(double x) {
		double distance = 0;
		double param = 0.0;

		for (int i = 0; i < samples.size(); i++) {
			CurveSample sample = (CurveSample) samples.get(i);

			if (x <= sample.normalizedLength) {
				// Linear interpolation between neighbouring samples: previous length 0.40 at t
				// 0.50, this one 0.50 at t 0.60, and x 0.45 give t 0.55.
				double valueDistance = (x - distance) / (sample.normalizedLength - distance);
				double value = param + valueDistance * (sample.parameter - param);
				return bezierY(value);

			} else {
				distance = sample.normalizedLength;
				param = sample.parameter;
			}
		}

		// Inputs past the last sample use t 1, which gives 1.
		return bezierY(1);
	}

	public BezierEasing(double controlX1, double controlY1, double controlX2, double controlY2) {
		// the curve starts at the origin
		Point2D.Double pt = new Point2D.Double();
		Point2D.Double previous = null;

		double len = 0; // total arc length

		for (double t = 0.01; t <= 1.0; t = t + 0.01) {
			previous = pt;
			pt = bezierPoint(t);

			len += Math.sqrt((pt.x - previous.x) * (pt.x - previous.x) + (pt.y - previous.y) * (pt.y - previous.y));

			samples.add(new CurveSample(len, t));
		}

		for (int i = 0; i < samples.size(); i++) {
			CurveSample sample = (CurveSample) samples.get(i);
			// Dividing by the total length puts the last sample at exactly 1.
			sample.normalizedLength = sample.arcLength / len;
		}
	}

	Point2D.Double bezierPoint(double t) {
		double t1 = 1 - t;

		double a = t * 3 * (t1 * t1);
		double b = 3 * (t * t) * t1;
		double c = t * t * t;

		Point2D.Double pta = new Point2D.Double();
		pta.x = (a * controlX1) + (b * controlX2) + c;
		pta.y = (a * controlY1) + (b * controlY2) + c;

		return pta;
	}

	double bezierY(double t) {
		double t1 = 1 - t;

		double a = t * 3 * (t1 * t1);
		double b = 3 * (t * t) * t1;
		double c = t * t * t;

		return (a * controlY1) + (b * controlY2) + c;
	}
}

/*
 * Up to 15 occupied points and their counts; -1 marks unused slots.
 */
package zennenix.bot.tachiai;

import java.util.Arrays;

final class PointList {
    int[] points = new int[15];
    int[] counts = new int[15];

    public PointList() {
        Arrays.fill(points, -1);
    }
}

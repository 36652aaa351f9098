/*
 * Sorts keys by descending Integer count from a shared table.
 */
package zennenix;

import java.util.Comparator;
import java.util.Hashtable;

final class CountComparator implements Comparator {
    private Hashtable counts;

    CountComparator(Hashtable ht) {
      counts = ht;
    }

    @Override
    public final int compare(Object o1, Object o2) {
      Integer i1, i2;
      i1 = (Integer) counts.get(o1);
      i2 = (Integer) counts.get(o2);
      // i2 minus i1 gives descending order: counts 3 and 7 return 4, so the key counted 7 sorts
      // first.
      return i2.intValue() - i1.intValue();
    }

  }

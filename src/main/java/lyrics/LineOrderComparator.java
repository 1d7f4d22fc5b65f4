package lyrics;

import V.A_2;
import V.q_2;

import java.util.Comparator;

import p.f_2;

/* Shared comparator; kind 0 orders lyric lines by their start time. */
public final class LineOrderComparator implements Comparator {
    public final int kind;

    public LineOrderComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Each kind casts both arguments to its own type, so one instance must only compare values
        // of that kind.
        switch (this.kind) {
            // Earlier lineStartMs sorts first.
            case 0:
                Long l = ((LyricLine) obj).lineStartMs;
                Long l2 = ((LyricLine) obj2).lineStartMs;
                if (l != l2) {
                    return l.compareTo(l2);
                }
                return 0;
            case 1:
                return ((q_2) obj).a - ((q_2) obj2).a;
            case 2:
                A_2 left = (A_2) obj;
                A_2 right = (A_2) obj2;
                // Entries with d null sort after those with d set. Then a true sorts before a
                // false, then larger b comes first, then smaller c comes first.
                if ((left.d == null) != (right.d == null)) {
                    if (left.d == null) {
                        return 1;
                    }
                    return -1;
                }
                boolean flag = left.a;
                if (flag == right.a) {
                    int i = right.b - left.b;
                    if (i != 0) {
                        return i;
                    }
                    int i2 = left.c - right.c;
                    if (i2 != 0) {
                        return i2;
                    }
                    return 0;
                }
                if (flag) {
                    return -1;
                }
                return 1;
            default:
                return ((f_2) obj).b - ((f_2) obj2).b;
        }
    }
}

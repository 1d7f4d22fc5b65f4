/*
 * Orders objects in one of four ways, picked by the kind given to the constructor; an instance
 * applies only its own kind to every pair, so callers must pass elements of the matching type or
 * the cast fails. Kind 0 sorts lyric lines by ascending start time, and parseLyrics depends on
 * that.
 */
package lyrics;

import V.A_2;
import V.q_2;

import java.util.Comparator;

import p.f_2;

/* Shared comparator; kind 0 orders lyric lines by their start time. */
public final class LineOrderComparator implements Comparator {
    /**
     * Chooses the branch in compare; any value other than 0, 1 or 2 falls to the default branch.
     */
    public final int kind;

    public LineOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                Long firstStart = ((LyricLine) first).lineStartMs;
                Long secondStart = ((LyricLine) second).lineStartMs;
                if (firstStart != secondStart) {
                    // compareTo gives ascending order, so a line at 5000 ms sorts before one at
                    // 12000 ms; equal times give 0 and keep their order under a stable sort.
                    return firstStart.compareTo(secondStart);
                }
                return 0;
            case 1:
                return ((q_2) first).a - ((q_2) second).a;
            case 2:
                A_2 left = (A_2) first;
                A_2 right = (A_2) second;
                // Elements whose d is non-null come first; only when both sides agree on that do
                // a, then b, then c decide.
                if ((left.d == null) != (right.d == null)) {
                    if (left.d == null) {
                        return 1;
                    }
                    return -1;
                }
                boolean leftA = left.a;
                if (leftA == right.a) {
                    // Operands are reversed here, so larger b sorts first, while c below sorts
                    // ascending.
                    int byB = right.b - left.b;
                    if (byB != 0) {
                        return byB;
                    }
                    int byC = left.c - right.c;
                    if (byC != 0) {
                        return byC;
                    }
                    return 0;
                }
                if (leftA) {
                    return -1;
                }
                return 1;
            default:
                return ((f_2) first).b - ((f_2) second).b;
        }
    }
}

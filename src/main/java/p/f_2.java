package p;

/** Ordered by b, ascending (LineOrderComparator's default kind). */
public final class f_2 {
    public int b;
}

package V;

/** Ordered by a, ascending (LineOrderComparator kind 1). */
public final class q_2 {
    public int a;
}

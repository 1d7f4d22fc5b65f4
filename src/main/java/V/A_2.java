package V;

/** Ordered by LineOrderComparator kind 2: d set first, then a true, then larger b, then smaller c. */
public final class A_2 {
    public boolean a;
    public int b;
    public int c;
    public Object d;
}

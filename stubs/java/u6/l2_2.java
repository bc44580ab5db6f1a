// Stand-in for a Google Mobile Ads internal value holder (p: the value it carries), as
// TaggedDispatcher reads it. Not served here.
package u6;

public final class l2_2 {

    public Object p;
}

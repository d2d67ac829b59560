// Stand-in for the ad service's ad request and its builder (the ad library is not served here).
package c.c.b.a.a;

public class d_2 {
    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}

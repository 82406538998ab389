// Stand-in for the slide-up action menu library's item type: a() its icon resource, b() its name.
package c.a.a.b;

public interface a_2 {
    int a();

    String b();
}

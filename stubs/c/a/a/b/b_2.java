// Stand-in for the slide-up action menu library's screen type: a screen that snapshots itself in a().
package c.a.a.b;

public interface b_2 {
    void a();
}

// Stand-in for the slide-up action menu library's menu item: a name, an icon resource and an index.
package c.a.a.c;

public class a_2 implements c.a.a.b.a_2 {
    private final String name;
    private final int imageRes;
    private final int index;

    public a_2(String name, int imageRes, int index) {
        this.name = name;
        this.imageRes = imageRes;
        this.index = index;
    }

    @Override
    public int a() {
        return imageRes;
    }

    @Override
    public String b() {
        return name;
    }
}

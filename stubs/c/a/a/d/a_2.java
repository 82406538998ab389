// Stand-in for the slide-up action menu library's menu builder: a() makes one view per item (icon
// above name) and hands each to the listener, animated; a tap tells the listener, snapshots the
// screen, then asks the listener to run the action.
package c.a.a.d;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class a_2<T extends c.a.a.b.a_2> {
    private final AppCompatActivity activity;
    private final List<T> items;
    private final c.a.a.b.b_2 screen;
    private final a_3 listener;
    private final Animation animation;

    public a_2(AppCompatActivity activity, List<T> items, c.a.a.b.b_2 screen, a_3 listener, Animation animation) {
        this.activity = activity;
        this.items = items;
        this.screen = screen;
        this.listener = listener;
        this.animation = animation;
    }

    public void a() {
        listener.p();
        for (int i = 0; i < items.size(); i++) {
            final T item = items.get(i);
            final int position = i;
            LinearLayout view = new LinearLayout(activity);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(item.a());
            view.addView(icon);
            TextView name = new TextView(activity);
            name.setText(item.b());
            name.setGravity(Gravity.CENTER);
            view.addView(name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.a(item, screen, position);
                    screen.a();
                    listener.r();
                }
            });
            listener.addViewToContainer(view);
            view.startAnimation(animation);
        }
        listener.q();
    }

    public interface a_3 {
        void a(c.a.a.b.a_2 item, c.a.a.b.b_2 screen, int position);

        void addViewToContainer(View view);

        void p();

        void q();

        void r();
    }
}

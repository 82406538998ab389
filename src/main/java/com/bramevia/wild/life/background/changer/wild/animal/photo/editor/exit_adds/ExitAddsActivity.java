package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.exit_adds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.grid.AppGridAdapter;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model.AdItem;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.sync.AdSyncThread;

import java.util.ArrayList;

/**
 * Exit screen opened by FrontActivity's back key with request code 10: the exit list that AdSyncThread
 * wrote, and an "Exit?" question. Yes returns RESULT_OK (FrontActivity then finishes too), no only
 * closes this screen.
 */
public class ExitAddsActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * Kept so that a click position indexes the same list the adapter shows.
     */
    ArrayList<AdItem> exitAds;
    TextView yes, no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_adds);
        gridView = findViewById(R.id.exit_grid);
        yes = findViewById(R.id.exit_yes);
        no = findViewById(R.id.exit_no);

        // The sync's own reader and parser: no file (or nothing usable in it) leaves the grid empty.
        AdSyncThread sync = new AdSyncThread(getApplicationContext(), null);
        exitAds = sync.parseAdsByType(sync.readAdsFileByType(0), 0);
        gridView.setAdapter(new AppGridAdapter(getApplicationContext(), exitAds, 0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing or malformed link, or no app to open it, is only logged, and the
                // screen stays.
                try {
                    Uri uri = Uri.parse(exitAds.get(position).getPlayStoreLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no result set the caller gets RESULT_CANCELED, so FrontActivity stays open.
                finish();
            }
        });
    }
}

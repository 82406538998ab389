package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.exit_adds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.grid.AppGridAdapter;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model.AdItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exit screen opened by FrontActivity's back key with request code 10: the exit list that AdSyncThread
 * wrote, and an "Exit?" question. Yes returns RESULT_OK (FrontActivity then finishes too), no only
 * closes this screen.
 */
public class ExitAddsActivity extends AppCompatActivity {

    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String appIconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    String exitAdsFilePath = Environment.getExternalStorageDirectory() + "/.VendorAds/exitAds.txt";
    GridView gridView;
    ArrayList<AdItem> exitAds;
    TextView yes, no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_adds);
        gridView = findViewById(R.id.exit_grid);
        yes = findViewById(R.id.exit_yes);
        no = findViewById(R.id.exit_no);

        // No file (or nothing usable in it) leaves the grid empty.
        exitAds = new ArrayList<>();
        String json = readExitAdsFile();
        if (json.length() > 0) {
            exitAds = parseExitAds(json);
        }
        gridView.setAdapter(new AppGridAdapter(getApplicationContext(), exitAds, 0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                finish();
            }
        });
    }

    /**
     * Same rule as the front and share lists: an entry without name, icon link, store link or an
     * integer version ends the list there; the local icon path is optional.
     */
    private ArrayList<AdItem> parseExitAds(String json) {
        ArrayList<AdItem> list = new ArrayList<>();
        try {
            JSONArray items = new JSONObject(json).getJSONArray("exit_ads");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonAd = items.getJSONObject(i);
                AdItem ad = new AdItem();
                ad.setAppName(jsonAd.getString(appNameKey));
                ad.setIconLink(jsonAd.getString(appIconLinkKey));
                try {
                    ad.setLocalIconPath(jsonAd.getString(localIconPathKey));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ad.setPlayStoreLink(jsonAd.getString(playStoreLinkKey));
                ad.setVersionNumber(jsonAd.getInt(versionNumberKey));
                list.add(ad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The file's lines joined; "" when there is no file. */
    public String readExitAdsFile() {
        StringBuilder text = new StringBuilder();
        File file = new File(exitAdsFilePath);
        if (file.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }
}

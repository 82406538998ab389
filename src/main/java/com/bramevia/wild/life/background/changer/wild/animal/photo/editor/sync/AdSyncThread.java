/*
 * Keeps three slot lists of promoted apps (type 0 exit, 1 main, 2 share) in step with two server
 * JSON feeds, caching JSON files and icons under a hidden external-storage folder. run calls
 * refreshAds, which parses the saved catalogue, numbers and slot files, picks png or webp by API
 * level, and when online fetches both feeds. A newer catalogue replaces the saved one; the server
 * numbers then drive syncAllAds, which fills, resizes or updates each slot, downloading icons via
 * updateAd. Changed files are written on separate threads, and the listener is told of each saved
 * slot.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.FrontActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model.AdItem;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model.AdNumbers;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.listeners.AppsLoadListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread.start may be called only once per instance, so each sync run needs a new AdSyncThread;
 * the fields below are per-run state shared by refreshAds and every helper it reaches, and none of
 * the change flags is ever reset once set.
 */
public class AdSyncThread extends Thread {

    /**
     * These JSON keys are used both when parsing and when saving, so renaming one makes files
     * saved under the old key fail to parse: the parser then throws on the missing key and the
     * entries from that point on are dropped.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Key of the comma-separated number string inside each slot object, used alike by the saved
     * numbers file and the server numbers feed.
     */
    String appNumbersKey = "app_numbers";
    /**
     * Both stay null until refreshAds sets them from the API level, and every icon name is a
     * number plus imageExtension, for example "12" + ".webp" giving "12.webp", fetched from
     * baseUrl + "12.webp"; anything that builds a name before refreshAds runs would get the text
     * "null".
     */
    String baseUrl;
    String imageExtension;
    /**
     * Paths are fixed when the object is built, all inside the hidden .VendorAds folder;
     * appsDirectory already ends in a slash, which saveBitmap relies on when it appends a bare
     * file name.
     */
    String appsNumbersFile = Environment.getExternalStorageDirectory() + "/.VendorAds/appsnumbers.txt";
    String mainAdsFile = Environment.getExternalStorageDirectory() + "/.VendorAds/mainAds.txt";
    String shareAdsFile = Environment.getExternalStorageDirectory() + "/.VendorAds/shareAds.txt";
    String exitAdsFile = Environment.getExternalStorageDirectory() + "/.VendorAds/exitAds.txt";
    String allAdsFile = Environment.getExternalStorageDirectory() + "/.VendorAds/allapps.txt";
    String appsDirectory = Environment.getExternalStorageDirectory()+ "/.VendorAds/apps/";
    /**
     * Set by updateAd and by syncAllAds; each flag decides whether its slot file (or the numbers
     * file) is rewritten and its listener callback fires at the end of the sync.
     */
    boolean mainAdsChanged = false;
    boolean shareAdsChanged = false;
    boolean exitAdsChanged = false;
    boolean numbersChanged = false;
    /**
     * Snapshots of the phone slot lists taken in the steady-state branch of syncAllAds before any
     * ad is updated; findAdVersion reads these instead of the live lists that updateAd rewrites,
     * and they are cleared once all three slots are done.
     */
    ArrayList<AdItem> exitAdCopies = new ArrayList<AdItem>();
    ArrayList<AdItem> mainAdCopies = new ArrayList<AdItem>();
    ArrayList<AdItem> shareAdCopies = new ArrayList<AdItem>();
    Context context;
    /**
     * Receives one callback per saved slot; the save methods call it on this worker thread, not on
     * the Android main thread, so any UI work in the listener must be posted to the main thread.
     */
    AppsLoadListener listener;


    /**
     * Looks for the first ad whose icon link equals serverName, checking the exit list, then main,
     * then share, and returns its version number; 0 means no match. serverName must include the
     * image extension because stored icon links do. Example: exit list empty and main list holding
     * "7.webp" at version 3 gives 3. updateAd treats the 0 result as "no known version" and skips
     * the re-download path.
     */
    public int findAdVersion(String serverName, ArrayList<AdItem> phoneExitAds, ArrayList<AdItem> phoneMainAds, ArrayList<AdItem> phoneShareAds) {
        int versionValue = 0;
        for (int j = 0; j < phoneExitAds.size(); ++j) {
            AdItem phoneAd = phoneExitAds.get(j);
            System.out.println("AAAA  exit name="+phoneAd.getIconLink());
            System.out.println("AAAA  exit version="+phoneAd.getVersionNumber());

            if (serverName.equals(phoneAd.getIconLink())) {
                versionValue = phoneAd.getVersionNumber();
                return versionValue;
            }
        }
        for (int j = 0; j < phoneMainAds.size(); ++j) {
            AdItem phoneAd = phoneMainAds.get(j);
            System.out.println("AAAA  main name="+phoneAd.getIconLink());
            System.out.println("AAAA  main version="+phoneAd.getVersionNumber());

            if (serverName.equals(phoneAd.getIconLink())) {
                versionValue = phoneAd.getVersionNumber();
                return versionValue;
            }
        }
        for (int j = 0; j < phoneShareAds.size(); ++j) {
            AdItem phoneAd = phoneShareAds.get(j);
            System.out.println("AAAA  share name="+phoneAd.getIconLink());
            System.out.println("AAAA  share version="+phoneAd.getVersionNumber());

            if (serverName.equals(phoneAd.getIconLink())) {
                versionValue = phoneAd.getVersionNumber();
                return versionValue;
            }
        }
        return versionValue;
    }
    /**
     * Only stores the context and listener; no file or network work happens until run.
     */
    public AdSyncThread(Context context1,AppsLoadListener listener1){
        context = context1;
        listener =listener1;
    }

    /**
     * Used when the server number count equals the phone's: it updates the ad at each position in
     * place from the catalogue entry named by the server number at that position. The chosen phone
     * list must hold at least serverNames.size() entries, otherwise get throws and the exception
     * travels up to the catch in refreshAds, ending the remaining sync. The returned list is the
     * same object that was passed in, now changed.
     */
    private ArrayList<AdItem> syncAdsByType(ArrayList<AdItem> serverAds,
                                            ArrayList<String> serverNames,
                                            ArrayList<AdItem> phoneExitAds,
                                            ArrayList<AdItem> phoneMainAds,
                                            ArrayList<AdItem> phoneShareAds,
                                            Context context1, int type) {
        // Position i of the server number string is matched to position i of the phone list, so
        // the order of numbers in the feed sets the order of ads in the slot.
        for (int i = 0; i < serverNames.size(); ++i) {
            AdItem phoneAd;
            if (type == 0) {
                phoneAd = phoneExitAds.get(i);
            } else if (type == 1) {
                phoneAd = phoneMainAds.get(i);
            }else  {
                phoneAd = phoneShareAds.get(i);
            }

            // The catalogue keeps icon links with the extension already appended, so the number
            // gets it too before the lookup, for example "5" becomes "5.png" on devices below API
            // 18.
            String serverName = serverNames.get(i) + imageExtension;
            // indexOfAd gives 0 when no catalogue entry matches, so the first catalogue entry is
            // used in that case; an empty catalogue makes the get throw instead.
            int position = this.indexOfAd(serverAds, serverName);
            AdItem serverAd = serverAds.get(position);
            this.updateAd(phoneAd, serverAd, serverName, context1, type);
        }
        if (type == 0) {
            return phoneExitAds;
        }
        if (type == 1) {
            return phoneMainAds;
        }
         return phoneShareAds;
    }

    /**
     * Order matters here: all local files are read first, then the image extension and base URL
     * are fixed, then the local JSON is parsed, and only then the server feeds are fetched and
     * merged, because both the server catalogue parse and every icon name depend on
     * imageExtension.
     */
    private void refreshAds(final Context context1) {
        // Stays 0 when there is no saved catalogue, so any server catalogue with a version above 0
        // replaces it.
        Integer phoneVersionNumber = 0;
        // check for new numbers exist or not
        String fileText = this.readAppsNumbersFile();
        // check for all apps data exists or not
        String fileTextAllAds = this.readAllAdsFile();

        // check for main apps data exists or not
        String fileTextMainAds = this.readAdsFileByType(1);

        // check for share apps data exists or not
        String fileTextShareAds = this.readAdsFileByType(2);

        // check for exit apps data exists or not
        String fileTextExitAds = this.readAdsFileByType(0);

        // initialize exit, main, share and all ads
        ArrayList<AdItem> phoneExitAds = new ArrayList<AdItem>();
        ArrayList<AdItem> phoneMainAds = new ArrayList<AdItem>();
        ArrayList<AdItem> phoneShareAds = new ArrayList<AdItem>();
        ArrayList<AdItem> phoneAllAds = new ArrayList<AdItem>();

        // Build.VERSION.SDK is the API level as a string, parsed here; JELLY_BEAN_MR2 is API 18,
        // so API 17 and lower get .png names from the PngImages folder and API 18 and up get .webp
        // names from WebpImages under FrontActivity.iconsUrl.
        int osVersion = Integer.valueOf(Build.VERSION.SDK);
        System.out.println("AAAA api level="+osVersion);
        // png images below API 18, webp otherwise
        if (osVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.imageExtension = ".png";
            this.baseUrl = FrontActivity.iconsUrl + "PngImages/";
        } else {
            this.imageExtension = ".webp";
            this.baseUrl = FrontActivity.iconsUrl + "WebpImages/";
        }

        // phone numbers
        AdNumbers phoneExitNumbers = null;
        AdNumbers phoneMainNumbers = null;
        AdNumbers phoneShareNumbers = null;

        // parse numbers
        if (fileText.length() > 0) {
            // Numbers are parsed only when the file has text; with no file all three stay null,
            // which syncAllAds reads as a first run. When text exists each call returns a non-null
            // AdNumbers even if its slot key is missing, with the number string then left unset.
            phoneExitNumbers = this.parseNumbersFromFile(fileText, 0);
            phoneMainNumbers = this.parseNumbersFromFile(fileText, 1);
            phoneShareNumbers = this.parseNumbersFromFile(fileText, 2);
        }

        // parse allAds
        if (fileTextAllAds.length() > 0) {
            // The saved catalogue carries its own version number, used below to decide whether the
            // server catalogue is newer.
            phoneVersionNumber = this.parseVersionNumber(fileTextAllAds);
            // "fromPhone" keeps icon links as stored, because the catalogue was saved after the
            // extension had already been appended to its server links.
            phoneAllAds = this.parseAllAds(fileTextAllAds, "fromPhone");
        }
        // parse main ads
        if (fileTextMainAds.length() > 0) {
            // Each slot list stays empty when its file is missing or unreadable; three empty lists
            // also send syncAllAds to its first-run branch.
            phoneMainAds = this.parseAdsByType(fileTextMainAds, 1);
        }

        // parse share ads
        if (fileTextShareAds.length() > 0) {
            phoneShareAds = this.parseAdsByType(fileTextShareAds, 2);
        }

        // parse exit ads
        if (fileTextExitAds.length() > 0) {
            phoneExitAds = this.parseAdsByType(fileTextExitAds, 0);
        }


        // check for internet connection
        if (isNetworkAvailable(context1)) {
            // Any exception from fetching, parsing or syncing lands in the catch below and is only
            // logged, so a failure in one slot stops the slots after it; save threads that were
            // already started keep running.
            try {
                // fetch all ads data from the server
                String serverAllAdsText = this.fetchAllApps();
                // fetch numbers data from the server
                String serverNumbersText = this.fetchSelectedApps();
                System.out.println("AAAA  server numbers="+serverNumbersText);

                // parse all ads data from the server
                if (serverAllAdsText.length() > 0) {
                    // A feed that cannot be parsed gives 0 and never counts as newer. Example:
                    // phone catalogue at version 3 and server at 4 replaces and saves the
                    // catalogue; server at 3 keeps the phone one.
                    int serverVersionNumber = parseVersionNumber(serverAllAdsText);

                    // if the server version number is greater than the phone version number, take all ads from the server
                    if(serverVersionNumber>phoneVersionNumber){
                        phoneAllAds.clear();
                        phoneAllAds = parseAllAds(serverAllAdsText, "fromServer");

                        // save all ads data to phone
                        saveAllAdsFile(serverVersionNumber, phoneAllAds);
                    }
                }



                // parse ad numbers from the server and sync the ads
                if (serverNumbersText.length() > 0) {
                    System.out.println("AAAA  number>0");
                    // parseNumbersFromServer always returns an object, so in syncAllAds only the
                    // phone-side numbers can be null.
                    AdNumbers serverExitNumbers = parseNumbersFromServer(serverNumbersText, 0);
                    AdNumbers serverMainNumbers = parseNumbersFromServer(serverNumbersText, 1);
                    AdNumbers serverShareNumbers = parseNumbersFromServer(serverNumbersText, 2);
                    // Runs only when the numbers feed returned text; without it no slot is updated
                    // even if the catalogue was just replaced.
                    this.syncAllAds(phoneAllAds, phoneExitNumbers, phoneMainNumbers, phoneShareNumbers,
                            serverExitNumbers, serverMainNumbers, serverShareNumbers,
                            phoneExitAds, phoneMainAds, phoneShareAds, context1);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the file's lines without line breaks, which is harmless for JSON, and returns an empty
     * string when the file is missing or a read fails; callers test the length to decide whether
     * to parse.
     */
    public String readAllAdsFile() {
        StringBuilder data = new StringBuilder();
        File file = new File(this.allAdsFile);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = br.readLine()) != null) {
                    data.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Discards text read before an error so a half-read file never reaches the JSON
                // parser.
                if (data.length() > 0) {
                    data.delete(0, data.length());
                }
            }
            finally {
                // Closed in finally so the reader is released whether the read succeeded or
                // failed.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data.toString();
    }

    /**
     * Only checks that an icon file with this name exists in the apps folder, not its size or
     * content; updateAd uses this to choose between downloading and comparing versions. The extra
     * slash in the path is collapsed by java.io.File when it normalises the path.
     */
    public boolean hasLocalAd(String iconFileName) {
        boolean exists = false;
        String iconPath = this.appsDirectory+"/"+iconFileName;
        File file = new File(iconPath);

        if(file.exists()){
            exists = true;
        }else{
            exists = false;
        }
        return exists;
    }
    /**
     * Three cases: no local icon means download it and copy every field from the catalogue entry;
     * a local icon with a known older version means download again and copy; otherwise only the
     * text fields are compared and copied when they differ. The matching slot flag is set only in
     * the branch that changes phoneAd, so an unchanged ad leaves its slot file as it is.
     */
    private void updateAd(AdItem phoneAd, AdItem serverAd, String iconName,
                          Context context1, int adType) {
        // If the download or save throws, phoneAd keeps its old fields and no flag is set, so the
        // slot is tried again on the next run.
        if (!this.hasLocalAd(iconName)) {
            try {
                Bitmap remoteAppIconBitmap = this.downloadBitmap(
                        this.baseUrl + iconName, context1);
                // With no network downloadBitmap returns null and saveBitmap returns an empty
                // string without throwing, so the ad is still updated and flagged, with an empty
                // local icon path.
                String iconPath = this.saveBitmap(remoteAppIconBitmap,
                        iconName, context1);
                phoneAd.setLocalIconPath(iconPath);
                phoneAd.setAppName(serverAd.getAppName());
                phoneAd.setIconLink(iconName);
                phoneAd.setPlayStoreLink(serverAd.getPlayStoreLink());
                phoneAd.setVersionNumber(serverAd.getVersionNumber());
                // Type values outside 0 to 2 update the ad but set no flag, so nothing gets saved
                // for them.
                if (adType == 0) {
                    this.exitAdsChanged = true;
                } else if (adType == 1) {
                    this.mainAdsChanged = true;
                } else if (adType == 2) {
                    this.shareAdsChanged = true;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // has local ad: check whether the server version number is greater than the phone version number
        } else {
            // get phone ad version number
            int phoneVersionNumber = findAdVersion(iconName, exitAdCopies, mainAdCopies, shareAdCopies);
            System.out.println("AAAA  server ver="+serverAd.getVersionNumber());
            System.out.println("AAAA   phone ver="+phoneVersionNumber);
            // server version number greater than phone version number
            if(phoneVersionNumber!=0 && serverAd.getVersionNumber() > phoneVersionNumber){
                System.out.println("AAAA  Version Number");
                // version number is changed, so download the new ad from the server and save it
                try {
                    // Example: snapshot version 2 and server version 3 re-downloads and overwrites
                    // the icon file of the same name; a snapshot version of 0, meaning the icon is
                    // not in any slot snapshot, skips this and falls to the field comparison.
                    Bitmap remoteAppIconBitmap = this.downloadBitmap(
                            this.baseUrl + iconName, context1);
                    String iconPath = this.saveBitmap(remoteAppIconBitmap,
                            iconName, context1);
                    phoneAd.setLocalIconPath(iconPath);
                    phoneAd.setAppName(serverAd.getAppName());
                    phoneAd.setIconLink(iconName);
                    phoneAd.setPlayStoreLink(serverAd.getPlayStoreLink());
                    phoneAd.setVersionNumber(serverAd.getVersionNumber());
                    if (adType == 0) {
                        this.exitAdsChanged = true;
                    } else if (adType == 1) {
                        this.mainAdsChanged = true;
                    } else if (adType == 2) {
                        this.shareAdsChanged = true;
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }else{
                // update phone ad with server ad if it has any changes
                if (!serverAd.getPlayStoreLink().equals(phoneAd.getPlayStoreLink())
                        || !serverAd.getAppName().equals(phoneAd.getAppName())
                        || !serverAd.getIconLink().equals(phoneAd.getIconLink())) {

                    System.out.println("AAAA  Exchanged");

                    // The icon already sits on disk under iconName, so only text fields need to
                    // change and the local path is rebuilt from the apps folder without a
                    // download; for example a renamed app with the same icon is rewritten here.
                    phoneAd.setAppName(serverAd.getAppName());
                    phoneAd.setLocalIconPath(this.appsDirectory + iconName);
                    phoneAd.setIconLink(iconName);
                    // update play store link
                    phoneAd.setPlayStoreLink(serverAd.getPlayStoreLink());

                    // update version number
                    phoneAd.setVersionNumber(serverAd.getVersionNumber());

                    if (adType == 0) {
                        this.exitAdsChanged = true;
                    } else if (adType == 1) {
                        this.mainAdsChanged = true;
                    } else if (adType == 2) {
                        this.shareAdsChanged = true;
                    }

                }

            }
        }
    }

    /**
     * Maps the slot type to its callback on the calling thread; any other type calls nothing.
     */
    private void notifyListener(AppsLoadListener listener1, int type){
        if(type==0){
            listener1.onExitAdsUpdated();
        }else if(type==1){
            listener1.onMainAdsUpdated();
        }else if(type==2){
            listener1.onShareAdsUpdated();
        }
    }
    /**
     * Used when the server lists more numbers than the phone: positions already in the phone list
     * are reused and positions beyond its end get a new empty AdItem appended, which updateAd then
     * fills. Example: 3 phone ads against server numbers "1,4,9,2,5" updates positions 0 to 2 and
     * appends two new ads for 2 and 5.
     */
    private ArrayList<AdItem> extendAdsByType(ArrayList<AdItem> serverAds,
                                 ArrayList<String> serverNames,
                                 ArrayList<AdItem> phoneExitAds,
                                 ArrayList<AdItem> phoneMainAds,
                                 ArrayList<AdItem> phoneShareAds,
                                 Context context1, int type) {
        for (int i = 0; i < serverNames.size(); ++i) {
            AdItem phoneAd;
            if (type == 0) {
                // An index at or past the current size is a slot that did not exist on the phone,
                // so a new item is appended before updating it.
                if (i >= phoneExitAds.size()) {
                    phoneAd = new AdItem();
                    phoneExitAds.add(phoneAd);
                } else {
                    phoneAd = phoneExitAds.get(i);
                }

            } else if (type == 1) {

                if (i >= phoneMainAds.size()) {
                    phoneAd = new AdItem();
                    phoneMainAds.add(phoneAd);
                } else {
                    phoneAd= phoneMainAds.get(i);
                }

            } else {

                if (i >= phoneShareAds.size()) {
                    phoneAd = new AdItem();
                    phoneShareAds.add(phoneAd);
                } else {
                    phoneAd= phoneShareAds.get(i);
                }

            }

            // Same naming and catalogue lookup as in syncAdsByType, with position 0 used when no
            // entry matches.
            String serverName = serverNames.get(i) + imageExtension;
            int position = this.indexOfAd(serverAds, serverName);
            AdItem serverAd = serverAds.get(position);
            this.updateAd(phoneAd, serverAd, serverName, context1, type);
        }
        if (type == 0) {
            return phoneExitAds;
        }
        if (type == 1) {
            return phoneMainAds;
        }
        return phoneShareAds;
    }


    /**
     * Reads the integer at version.number of the root object; any parse failure or missing key is
     * logged and gives 0, which refreshAds treats as the oldest possible version.
     */
    private int parseVersionNumber(String jsonData) {
        int number = 0;
        try {
            JSONObject object = new JSONObject(jsonData);
            if (object != JSONObject.NULL) {
                JSONObject versionObj = object.getJSONObject("version");
                number = versionObj.getInt("number");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return number;
    }

    /**
     * Reads the array under "exit_ads", "main_ads" or "share_ads" for type 0, 1 or any other
     * value. Name, icon link, play store link and version are required; a missing one throws,
     * caught outside the loop, so items before it are returned and items after it dropped.
     * Example: three items with the second lacking a version gives a list of one. A missing array
     * key gives an empty list.
     */
    public ArrayList<AdItem> parseAdsByType(String adData, int type) {
        ArrayList<AdItem> ads = new ArrayList<AdItem>();
        if (type == 0) {
            try {
                JSONObject rootobj = new JSONObject(adData);
                if (rootobj != JSONObject.NULL) {

                    JSONArray items = rootobj.getJSONArray("exit_ads");
                    if (items != null && items.length() > 0) {
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject itemObj = items.getJSONObject(j);
                            if (itemObj != JSONObject.NULL) {
                                AdItem item = new AdItem();
                                String appName = itemObj.getString(this.appNameKey);
                                item.setAppName(appName);
                                String appIconLink = itemObj.getString(this.iconLinkKey);
                                item.setIconLink(appIconLink);
                                // The local icon path is optional: the save methods put it, but
                                // putting a null value leaves the key out of the JSON, so a
                                // missing path only logs and the item is still kept.
                                try {
                                    String localIconPath = itemObj.getString(this.localIconPathKey);
                                    if (localIconPath != null) {
                                        item.setLocalIconPath(localIconPath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String appPlayStoreLink = itemObj.getString(this.playStoreLinkKey);
                                item.setPlayStoreLink(appPlayStoreLink);
                                int versionNumber = itemObj.getInt(this.versionKey);
                                item.setVersionNumber(versionNumber);
                                ads.add(item);
                            }
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (type == 1) {
            // Same item layout as the exit branch, read from the "main_ads" array.
            try {
                JSONObject rootobj = new JSONObject(adData);
                if (rootobj != JSONObject.NULL) {

                    JSONArray items = rootobj.getJSONArray("main_ads");
                    if (items != null && items.length() > 0) {
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject itemObj = items.getJSONObject(j);
                            if (itemObj != JSONObject.NULL) {
                                AdItem item = new AdItem();
                                String appName = itemObj.getString(this.appNameKey);
                                item.setAppName(appName);
                                String appIconLink = itemObj.getString(this.iconLinkKey);
                                item.setIconLink(appIconLink);
                                try {
                                    String localIconPath = itemObj.getString(this.localIconPathKey);
                                    if (localIconPath != null) {
                                        item.setLocalIconPath(localIconPath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                String appPlayStoreLink = itemObj.getString(this.playStoreLinkKey);
                                item.setPlayStoreLink(appPlayStoreLink);
                                int i = itemObj.getInt(this.versionKey);
                                item.setVersionNumber(i);
                                ads.add(item);
                            }
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Share branch, also used for any type other than 0 or 1.
            try {
                JSONObject rootobj = new JSONObject(adData);
                if (rootobj != JSONObject.NULL) {

                    JSONArray items = rootobj.getJSONArray("share_ads");
                    if (items != null && items.length() > 0) {
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject itemObj = items.getJSONObject(j);
                            if (itemObj != JSONObject.NULL) {
                                AdItem item = new AdItem();
                                String appName = itemObj.getString(this.appNameKey);
                                item.setAppName(appName);
                                String appIconLink = itemObj.getString(this.iconLinkKey);
                                item.setIconLink(appIconLink);
                                try {
                                    String localIconPath = itemObj.getString(this.localIconPathKey);
                                    if (localIconPath != null) {
                                        item.setLocalIconPath(localIconPath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                String appPlayStoreLink = itemObj.getString(this.playStoreLinkKey);
                                item.setPlayStoreLink(appPlayStoreLink);
                                int i = itemObj.getInt(this.versionKey);
                                item.setVersionNumber(i);
                                ads.add(item);
                            }
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ads;
    }

    /**
     * Reads the catalogue array "all_ads". Items from the server get imageExtension appended to
     * their icon link so they match the names that indexOfAd looks for; saved catalogue items
     * already carry it, so appending again would give names such as "7.webp.webp". Example: server
     * link "7" becomes "7.webp" on API 18 and up. The comparison on type ignores case, and saved
     * items have no local path field.
     */
    private ArrayList<AdItem> parseAllAds(String jsonData, String type) {
        ArrayList<AdItem> ads = new ArrayList<AdItem>();
        try {
            JSONObject rootobj = new JSONObject(jsonData);
            if (rootobj != JSONObject.NULL) {

                JSONArray items = rootobj.getJSONArray("all_ads");
                if (items != null && items.length() > 0) {
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject itemObj = items.getJSONObject(j);
                        if (itemObj != JSONObject.NULL) {
                            AdItem item = new AdItem();
                            String appName = itemObj.getString(this.appNameKey);
                            item.setAppName(appName);
                            String appIconLink = "";
                            if (type.equalsIgnoreCase("fromServer")) {

                                appIconLink = itemObj.getString(this.iconLinkKey)
                                        + this.imageExtension;

                            } else {
                                appIconLink = itemObj.getString(this.iconLinkKey);
                            }
                            item.setIconLink(appIconLink);

                            String appPlayStoreLink = itemObj
                                    .getString(this.playStoreLinkKey);
                            item.setPlayStoreLink(appPlayStoreLink);

                            int i = itemObj.getInt(this.versionKey);
                            item.setVersionNumber(i);
                            ads.add(item);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }

    /**
     * Chooses between a first-run branch, which builds every slot list from the server numbers,
     * and a steady-state branch, which compares phone and server numbers per slot and updates,
     * extends or trims the lists. When some input is missing but the first-run condition does not
     * hold, for example one slot file empty while the others are filled, neither branch runs and
     * nothing is saved.
     */
    private void syncAllAds(
            ArrayList<AdItem> phoneAllAdsList,
            AdNumbers phoneExitAdNumbers, AdNumbers phoneMainAdNumbers,
            AdNumbers phoneShareAdNumbers, AdNumbers serverExitAdNumbers,
            AdNumbers serverMainAdNumbers, AdNumbers serverShareAdNumbers,
            ArrayList<AdItem> phoneExitAdsList, ArrayList<AdItem> phoneMainAdsList,
            ArrayList<AdItem> phoneShareAdsList, Context context1) {

        if (phoneExitAdNumbers == null || phoneMainAdNumbers == null || phoneShareAdNumbers == null
                || serverExitAdNumbers == null
                || serverMainAdNumbers == null
                || serverShareAdNumbers == null
                || phoneExitAdsList.size() == 0
                || phoneMainAdsList.size() == 0
                || phoneShareAdsList.size() == 0) {
            // First run means no phone numbers at all or all three slot lists empty; a fresh
            // install with no files hits this through the null numbers.
            if ((phoneExitAdNumbers == null && phoneMainAdNumbers == null && phoneShareAdNumbers==null)
                    || (phoneExitAdsList.size() == 0 && phoneMainAdsList.size() == 0
                    && phoneShareAdsList.size() == 0)) {
                System.out.println("AAAA 2222222");
                // All flags are set up front, so every slot save is attempted and its callback
                // fires, and the numbers file is written even if every download fails; an empty
                // slot list is still not written because the save methods skip empty lists.
                this.mainAdsChanged = true;
                this.shareAdsChanged = true;
                this.exitAdsChanged = true;
                this.numbersChanged = true;

                // download the main ads listed in the server main numbers
                String serverMainAdsNumbersString = serverMainAdNumbers
                        .getAppNumbers();

                // The number string is split on commas with no trimming, so "3,8,1" gives "3", "8"
                // and "1", while a space after a comma would become part of the icon name.
                ArrayList<String> mainServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverMainAdsNumbersString
                                .split(",")));
                // Each number has its own try, so one failed lookup or download skips only that ad
                // and the loop goes on with the rest.
                for (int j = 0; j < mainServerAdNumbersList.size(); ++j) {
                    try {
                        String name = mainServerAdNumbersList.get(j)
                                + this.imageExtension;
                        AdItem mainAdItem = new AdItem();

                        // Falls back to catalogue entry 0 when the name is absent; an empty
                        // catalogue makes the get below throw, which only skips this ad.
                        int index = this.indexOfAd(phoneAllAdsList, name);
                        AdItem serverAdItem = phoneAllAdsList.get(index);

                        Bitmap bitmap = this.downloadBitmap(
                                this.baseUrl + name, context1);
                        String iconPath = this.saveBitmap(bitmap, name,
                                context1);
                        mainAdItem.setLocalIconPath(iconPath);
                        mainAdItem.setAppName(serverAdItem.getAppName());
                        mainAdItem.setIconLink(name);
                        mainAdItem.setPlayStoreLink(serverAdItem.getPlayStoreLink());
                        mainAdItem.setVersionNumber(serverAdItem.getVersionNumber());
                        // Appended to the existing list, so when this branch runs because the
                        // numbers were missing while a slot file still had entries, the new ads
                        // follow those entries.
                        phoneMainAdsList.add(mainAdItem);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                if (this.mainAdsChanged) {
                    saveMainAdsFile(phoneMainAdsList);
                }

                // download the share ads listed in the server share numbers
                String serverShareAdsNumbersString = serverShareAdNumbers
                        .getAppNumbers();

                // Same build for the share slot, using the share numbers.
                ArrayList<String> shareServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverShareAdsNumbersString
                                .split(",")));
                for (int j = 0; j < shareServerAdNumbersList.size(); ++j) {
                    try {
                        String name = shareServerAdNumbersList.get(j)
                                + this.imageExtension;
                        AdItem phoneAdItem = new AdItem();

                        int index = this.indexOfAd(phoneAllAdsList, name);
                        AdItem serverAdItem = phoneAllAdsList.get(index);

                        Bitmap bitmap = this.downloadBitmap(
                                this.baseUrl + name, context1);
                        String fileLocation = this.saveBitmap(bitmap, name,
                                context1);
                        phoneAdItem.setLocalIconPath(fileLocation);
                        phoneAdItem.setAppName(serverAdItem.getAppName());
                        phoneAdItem.setIconLink(name);
                        phoneAdItem.setPlayStoreLink(serverAdItem.getPlayStoreLink());
                        phoneAdItem.setVersionNumber(serverAdItem.getVersionNumber());
                        phoneShareAdsList.add(phoneAdItem);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                if (this.shareAdsChanged) {
                    saveShareAdsFile(phoneShareAdsList);
                }



                // download the exit ads listed in the server exit numbers
                String serverExitAdsNumbersString = serverExitAdNumbers
                        .getAppNumbers();

                // Same build for the exit slot, using the exit numbers.
                ArrayList<String> exitServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverExitAdsNumbersString
                                .split(",")));
                for (int j = 0; j < exitServerAdNumbersList.size(); ++j) {
                    try {
                        String name = exitServerAdNumbersList.get(j)
                                + this.imageExtension;
                        AdItem exitAdItem = new AdItem();

                        int index = this.indexOfAd(phoneAllAdsList, name);
                        AdItem serverAdItem = phoneAllAdsList.get(index);

                        Bitmap bitmap = this.downloadBitmap(
                                this.baseUrl + name, context1);
                        String iconPath = this.saveBitmap(bitmap, name,
                                context1);
                        exitAdItem.setLocalIconPath(iconPath);
                        exitAdItem.setAppName(serverAdItem.getAppName());
                        exitAdItem.setIconLink(name);
                        exitAdItem.setPlayStoreLink(serverAdItem.getPlayStoreLink());
                        exitAdItem.setVersionNumber(serverAdItem.getVersionNumber());
                        phoneExitAdsList.add(exitAdItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (this.exitAdsChanged) {
                    saveExitAdsFile(phoneExitAdsList);
                }
                // The server numbers are saved last, so the next run compares against exactly what
                // was just built.
                if (this.numbersChanged) {
                    saveNumbersFile(serverExitAdNumbers,
                            serverMainAdNumbers, serverShareAdNumbers);
                }

            }

        } else {
            System.out.println("AAAA   11111111111");

            // Snapshots are taken before any slot is touched, because updating the main slot first
            // would otherwise change versions that findAdVersion later reads for the share and
            // exit slots.
            for (AdItem main : phoneMainAdsList) {
                AdItem ad = main.copy(main);
                this.mainAdCopies.add(ad);
            }
            for (AdItem share : phoneShareAdsList) {
                AdItem ad = share.copy(share);
                this.shareAdCopies.add(ad);
            }
            for (AdItem exit : phoneExitAdsList) {
                AdItem ad = exit.copy(exit);
                this.exitAdCopies.add(ad);
            }

            ArrayList<String> mainServerAdNumbersList;
            String serverMainAdsNumbersString;
            ArrayList<AdItem> mainUpdatedAdsList = null;
            // The numbers strings are compared exactly; when they differ the slot and numbers
            // flags are set and the method is chosen by count: equal counts update in place, more
            // server numbers extend, fewer trim. Example: phone "1,2,3" and server "1,2,4,5"
            // extends the main list.
            if (!phoneMainAdNumbers.getAppNumbers().equals(
                    serverMainAdNumbers.getAppNumbers())) {
                this.numbersChanged = true;
                this.mainAdsChanged = true;
                serverMainAdsNumbersString = serverMainAdNumbers
                        .getAppNumbers();
                mainServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverMainAdsNumbersString
                                .split(",")));

                String phoneMainAdsNumbersString = phoneMainAdNumbers.getAppNumbers();
                ArrayList<String> phoneMainAdNumbersList = new ArrayList<>(Arrays
                        .asList(phoneMainAdsNumbersString.split(",")));

                // The counts compared are those of the number strings, not the sizes of the phone
                // ad lists.
                if (mainServerAdNumbersList.size() == phoneMainAdNumbersList
                        .size()) {
                    mainUpdatedAdsList = this.syncAdsByType(phoneAllAdsList,
                            mainServerAdNumbersList, phoneExitAdsList, phoneMainAdsList,
                            phoneShareAdsList, context1, 1);

                } else {
                    if (mainServerAdNumbersList.size() > phoneMainAdNumbersList
                            .size()) {
                        mainUpdatedAdsList = this.extendAdsByType(phoneAllAdsList,
                                mainServerAdNumbersList, phoneExitAdsList, phoneMainAdsList,
                                phoneShareAdsList, context1, 1);

                    } else {
                        mainUpdatedAdsList = this.trimAdsByType(phoneAllAdsList,
                                mainServerAdNumbersList, phoneExitAdsList, phoneMainAdsList,
                                phoneShareAdsList, context1, 1);

                    }
                }
            } else {
                // Even with unchanged numbers every ad is still run through updateAd, so version
                // bumps and text changes in the catalogue reach the slot; the flag is then set
                // only if some ad changed.
                serverMainAdsNumbersString = serverMainAdNumbers
                        .getAppNumbers();
                mainServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverMainAdsNumbersString
                                .split(",")));
                mainUpdatedAdsList = this.syncAdsByType(phoneAllAdsList,
                        mainServerAdNumbersList, phoneExitAdsList, phoneMainAdsList,
                        phoneShareAdsList, context1, 1);

            }
            // Saving also fires the main callback, so the listener hears of the main slot only
            // when it changed.
            if (this.mainAdsChanged) {
                saveMainAdsFile(mainUpdatedAdsList);
            }

            ArrayList<AdItem> shareUpdatedAdsList = null;
            ArrayList<String> shareServerAdNumbersList;
            String serverShareAdsNumbersString;
            if (!phoneShareAdNumbers.getAppNumbers().equals(
                    serverShareAdNumbers.getAppNumbers())) {
                this.numbersChanged = true;
                this.shareAdsChanged = true;
                serverShareAdsNumbersString = serverShareAdNumbers
                        .getAppNumbers();
                shareServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverShareAdsNumbersString
                                .split(",")));

                String phoneShareAdsNumbersString = phoneShareAdNumbers.getAppNumbers();
                ArrayList<String> phoneShareAdNumbersList = new ArrayList<>(Arrays
                        .asList(phoneShareAdsNumbersString.split(",")));

                if (shareServerAdNumbersList.size() == phoneShareAdNumbersList
                        .size()) {
                    // With type 2 only the share list argument is read, so passing the updated
                    // main list here has no effect on the result.
                    shareUpdatedAdsList = this.syncAdsByType(phoneAllAdsList,
                            shareServerAdNumbersList, phoneExitAdsList, mainUpdatedAdsList,
                            phoneShareAdsList, context1, 2);

                } else {
                    if (shareServerAdNumbersList.size() > phoneShareAdNumbersList
                            .size()) {
                        shareUpdatedAdsList = this.extendAdsByType(phoneAllAdsList,
                                shareServerAdNumbersList, phoneExitAdsList, mainUpdatedAdsList,
                                phoneShareAdsList, context1, 2);

                    } else {
                        shareUpdatedAdsList = this.trimAdsByType(phoneAllAdsList,
                                shareServerAdNumbersList, phoneExitAdsList, mainUpdatedAdsList,
                                phoneShareAdsList, context1, 2);

                    }
                }
            } else {
                // Unchanged share numbers still sync each share ad against the catalogue.
                serverShareAdsNumbersString = serverShareAdNumbers
                        .getAppNumbers();
                shareServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverShareAdsNumbersString
                                .split(",")));
                shareUpdatedAdsList = this.syncAdsByType(phoneAllAdsList,
                        shareServerAdNumbersList, phoneExitAdsList, mainUpdatedAdsList,
                        phoneShareAdsList, context1, 2);

            }
            if (this.shareAdsChanged) {
                saveShareAdsFile(shareUpdatedAdsList);
            }

            ArrayList<AdItem> exitUpdatedAdsList = null;
            String serverExitAdsNumbersString;

            ArrayList<String> exitServerAdNumbersList;
            if (!phoneExitAdNumbers.getAppNumbers().equals(
                    serverExitAdNumbers.getAppNumbers())) {
                this.numbersChanged = true;
                this.exitAdsChanged = true;

                serverExitAdsNumbersString = serverExitAdNumbers
                        .getAppNumbers();
                exitServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverExitAdsNumbersString
                                .split(",")));

                String phoneExitAdsNumbersString = phoneExitAdNumbers.getAppNumbers();
                ArrayList<String> phoneExitAdNumbersList = new ArrayList<>(Arrays
                        .asList(phoneExitAdsNumbersString.split(",")));

                if (exitServerAdNumbersList.size() == phoneExitAdNumbersList
                        .size()) {
                    // With type 0 only the exit list argument is read; the main and share lists
                    // passed here are not used.
                    exitUpdatedAdsList = this.syncAdsByType(phoneAllAdsList,
                            exitServerAdNumbersList, phoneExitAdsList,
                            mainUpdatedAdsList, shareUpdatedAdsList, context1, 0);

                } else {
                    if (exitServerAdNumbersList.size() > phoneExitAdNumbersList
                            .size()) {
                        exitUpdatedAdsList = this.extendAdsByType(phoneAllAdsList,
                                exitServerAdNumbersList, phoneExitAdsList,
                                mainUpdatedAdsList, shareUpdatedAdsList, context1, 0);

                    } else {
                        exitUpdatedAdsList = this.trimAdsByType(phoneAllAdsList,
                                exitServerAdNumbersList, phoneExitAdsList,
                                mainUpdatedAdsList, shareUpdatedAdsList, context1, 0);

                    }
                }
            } else {
                // Unchanged exit numbers still sync each exit ad against the catalogue.
                serverExitAdsNumbersString = serverExitAdNumbers
                        .getAppNumbers();
                exitServerAdNumbersList = new ArrayList<>(Arrays
                        .asList(serverExitAdsNumbersString
                                .split(",")));
                exitUpdatedAdsList = this.syncAdsByType(phoneAllAdsList,
                        exitServerAdNumbersList, phoneExitAdsList,
                        mainUpdatedAdsList, shareUpdatedAdsList, context1, 0);

            }
            if (this.exitAdsChanged) {
                saveExitAdsFile(exitUpdatedAdsList);
            }

            // The numbers file is written once, after all three slots, and only if at least one
            // slot's numbers differed.
            if (this.numbersChanged) {
                saveNumbersFile(serverExitAdNumbers, serverMainAdNumbers,
                        serverShareAdNumbers);
            }
            // Empties the snapshots once all three slots are done with them.
            this.exitAdCopies.clear();
            this.mainAdCopies.clear();
            this.shareAdCopies.clear();
        }
    }

    /**
     * Used when the server lists fewer numbers than the phone: positions below the server count
     * are updated and every later position is removed. The decrement after remove keeps i on the
     * element that shifted into the freed position. Example: 5 phone ads and 3 server numbers
     * updates 0 to 2; at i = 3 the list shrinks to 4 and i returns to 3, then shrinks to 3 and the
     * loop ends.
     */
    private ArrayList<AdItem> trimAdsByType(ArrayList<AdItem> serverAds,
                                            ArrayList<String> serverNames,
                                            ArrayList<AdItem> phoneExitAdsList,
                                            ArrayList<AdItem> phoneMainAdsList,
                                            ArrayList<AdItem> phoneShareAdsList,
                                            Context context1, int type) {

          if (type == 0) {
                for (int i = 0; i < phoneExitAdsList.size(); ++i) {
                    if (i < serverNames.size()) {
                        AdItem phoneAd = phoneExitAdsList.get(i);
                        String serverName = serverNames.get(i)
                                + imageExtension;
                        int position = indexOfAd(serverAds, serverName);
                        AdItem serverAd = serverAds.get(position);
                        updateAd(phoneAd, serverAd, serverName, context1, type);
                    } else {
                        phoneExitAdsList.remove(i);
                        --i;
                    }
                }

            } else if (type == 1) {
                for (int i = 0; i < phoneMainAdsList.size(); ++i) {
                    if (i < serverNames.size()) {
                        AdItem phoneAd = phoneMainAdsList.get(i);
                        String serverName = serverNames.get(i)
                                + imageExtension;
                        int position = indexOfAd(serverAds, serverName);
                        AdItem serverAd = serverAds.get(position);
                        updateAd(phoneAd, serverAd, serverName, context1, type);
                    } else {
                        phoneMainAdsList.remove(i);
                        --i;
                    }
                }

            } else {
                for (int i = 0; i < phoneShareAdsList.size(); ++i) {
                    if (i < serverNames.size()) {
                        AdItem phoneAd = phoneShareAdsList.get(i);
                        String serverName = serverNames.get(i)
                                + imageExtension;
                        int position = indexOfAd(serverAds, serverName);
                        AdItem serverAd = serverAds.get(position);
                        updateAd(phoneAd, serverAd, serverName, context1, type);
                    } else {
                        phoneShareAdsList.remove(i);
                        --i;
                    }
                }
            }
            if (type == 0) {
                return phoneExitAdsList;
            }
            if (type == 1) {
                return phoneMainAdsList;
            }
            return phoneShareAdsList;

    }

    /**
     * Writes {"exit_ads":{"app_numbers":...},"main_ads":{...},"share_ads":{...}}, the layout
     * parseNumbersFromFile reads back, on a new thread; nothing is written if any of the three is
     * null.
     */
    private void saveNumbersFile(AdNumbers exitAdNumbers, AdNumbers mainAdNumbers, AdNumbers shareAdNumbers) {

        if(exitAdNumbers!=null && mainAdNumbers!=null && shareAdNumbers!=null){

            // The write runs on its own thread and is not joined, so this method returns before
            // the file exists on disk.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject allobj = new JSONObject();
                    String data = null;
                    try {

                        JSONObject exitObj = new JSONObject();
                        // The anonymous class reads the method parameters directly, which Java
                        // allows because they are never reassigned.
                        exitObj.put(
                                AdSyncThread.this.appNumbersKey,
                                exitAdNumbers.getAppNumbers());

                        JSONObject mainObj = new JSONObject();
                        mainObj.put(
                                AdSyncThread.this.appNumbersKey,
                                mainAdNumbers.getAppNumbers());

                        JSONObject shareObj = new JSONObject();
                        shareObj.put(
                                AdSyncThread.this.appNumbersKey,
                                shareAdNumbers.getAppNumbers());

                        allobj.put("exit_ads",exitObj);
                        allobj.put("main_ads",mainObj);
                        allobj.put("share_ads",shareObj);
                        data = allobj.toString();
                        System.out.println("AAAA numbers data="+data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        FileOutputStream out = null;
                        try {
                            File file1 = new File(AdSyncThread.this.appsNumbersFile);
                            // mkdirs creates the .VendorAds folder on first save; the old file is
                            // deleted before a fresh stream writes the new text.
                            file1.getParentFile().mkdirs();
                            if (file1.exists()) {
                                file1.delete();
                            }
                            out = new FileOutputStream(file1);
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android, matching the FileReader used to read the file back.
                            out.write(data.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }).start();
        }

    }
    /**
     * Writes {"version":{"number":n},"all_ads":[...]} on a new thread, the layout
     * parseVersionNumber and parseAllAds expect, without local icon paths; an empty or null list
     * writes nothing, so the saved catalogue and its version stay as they were.
     */
    private void saveAllAdsFile(int versionNumber,ArrayList<AdItem> adsList) {

        if(adsList!=null && adsList.size()>0){
            final ArrayList<AdItem> ads = adsList;
            final int version = versionNumber;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject allobj = new JSONObject();
                    String data = null;
                    try {
                        JSONArray ary = new JSONArray();
                        int j = 0;
                        while (j < ads.size()) {
                            AdItem item = ads.get(j);
                            JSONObject obj = new JSONObject();
                            obj.put(
                                    AdSyncThread.this.appNameKey,
                                    item.getAppName());
                            obj.put(AdSyncThread.this.iconLinkKey,
                                    item.getIconLink());
                            obj.put(AdSyncThread.this.playStoreLinkKey,
                                    item.getPlayStoreLink());
                            obj.put(AdSyncThread.this.versionKey,
                                    item.getVersionNumber());
                            // Putting at index j while j counts up from 0 fills the array in list
                            // order.
                            ary.put(j, obj);
                            j++;
                        }
                        JSONObject versionObj = new JSONObject();
                        versionObj.put("number",version);
                        allobj.put("version",versionObj);
                        allobj.put("all_ads",ary);
                        data = allobj.toString();
                        System.out.println("AAAA alldata="+data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        FileOutputStream out = null;
                        try {
                            File file1 = new File(AdSyncThread.this.allAdsFile);
                            file1.getParentFile().mkdirs();
                            if (file1.exists()) {
                                file1.delete();
                            }
                            out = new FileOutputStream(file1);
                            out.write(data.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }).start();
        }

    }

    /**
     * Writes {"main_ads":[...]} with each ad's local icon path on a new thread, in the layout
     * parseAdsByType reads for type 1. The finally block fires the main callback whether or not a
     * thread was started, right after starting it, so the file may not yet hold the new data when
     * the listener runs.
     */
    private void saveMainAdsFile(ArrayList<AdItem> adsList) {

        try {

            if (adsList != null && adsList.size() > 0) {
                final ArrayList<AdItem> ads = adsList;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject allobj = new JSONObject();
                        String data = null;
                        try {
                            JSONArray ary = new JSONArray();
                            int j = 0;
                            while (j < ads.size()) {
                                AdItem item = ads.get(j);
                                JSONObject obj = new JSONObject();
                                obj.put(
                                        AdSyncThread.this.appNameKey,
                                        item.getAppName());
                                obj.put(AdSyncThread.this.iconLinkKey,
                                        item.getIconLink());
                                obj.put(AdSyncThread.this.playStoreLinkKey,
                                        item.getPlayStoreLink());
                                // A null local icon path leaves this key out of the object, which
                                // parseAdsByType accepts as optional.
                                obj.put(AdSyncThread.this.localIconPathKey,
                                        item.getLocalIconPath());
                                obj.put(AdSyncThread.this.versionKey,
                                        item.getVersionNumber());
                                ary.put(j, obj);
                                j++;
                            }
                            allobj.put("main_ads", ary);
                            data = allobj.toString();
                            System.out.println("AAAA selected Main ads data="+data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (data != null) {
                            FileOutputStream out = null;
                            try {
                                File file1 = new File(AdSyncThread.this.mainAdsFile);
                                file1.getParentFile().mkdirs();
                                if (file1.exists()) {
                                    file1.delete();
                                }
                                out = new FileOutputStream(file1);
                                out.write(data.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Main Thread Finally");
            notifyListener(listener,1);
        }
    }

    /**
     * Same as saveMainAdsFile for the share slot: writes {"share_ads":[...]} on a new thread and
     * fires the share callback in finally without waiting for the write.
     */
    private void saveShareAdsFile(ArrayList<AdItem> adsList) {
        try {

            if (adsList != null && adsList.size() > 0) {
                final ArrayList<AdItem> ads = adsList;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject allobj = new JSONObject();
                        String data = null;
                        try {
                            JSONArray ary = new JSONArray();
                            int j = 0;
                            while (j < ads.size()) {
                                AdItem item = ads.get(j);
                                JSONObject obj = new JSONObject();
                                obj.put(
                                        AdSyncThread.this.appNameKey,
                                        item.getAppName());
                                obj.put(AdSyncThread.this.iconLinkKey,
                                        item.getIconLink());
                                obj.put(AdSyncThread.this.playStoreLinkKey,
                                        item.getPlayStoreLink());
                                obj.put(AdSyncThread.this.localIconPathKey,
                                        item.getLocalIconPath());
                                obj.put(AdSyncThread.this.versionKey,
                                        item.getVersionNumber());
                                ary.put(j, obj);
                                j++;
                            }
                            allobj.put("share_ads", ary);
                            data = allobj.toString();
                            System.out.println("AAAA selected share ads data="+data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (data != null) {
                            FileOutputStream out = null;
                            try {
                                File file1 = new File(AdSyncThread.this.shareAdsFile);
                                file1.getParentFile().mkdirs();
                                if (file1.exists()) {
                                    file1.delete();
                                }
                                out = new FileOutputStream(file1);
                                out.write(data.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Share Thread Finally");
            notifyListener(listener,2);
        }
    }

    /**
     * Same as saveMainAdsFile for the exit slot: writes {"exit_ads":[...]} on a new thread and
     * fires the exit callback in finally without waiting for the write.
     */
    private void saveExitAdsFile(ArrayList<AdItem> adsList) {
        try {

            if (adsList != null && adsList.size() > 0) {
                final ArrayList<AdItem> ads = adsList;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject allobj = new JSONObject();
                        String data = null;
                        try {
                            JSONArray ary = new JSONArray();
                            int j = 0;
                            while (j < ads.size()) {
                                AdItem item = ads.get(j);
                                JSONObject obj = new JSONObject();
                                obj.put(
                                        AdSyncThread.this.appNameKey,
                                        item.getAppName());
                                obj.put(AdSyncThread.this.iconLinkKey,
                                        item.getIconLink());
                                obj.put(AdSyncThread.this.playStoreLinkKey,
                                        item.getPlayStoreLink());
                                obj.put(AdSyncThread.this.localIconPathKey,
                                        item.getLocalIconPath());
                                obj.put(AdSyncThread.this.versionKey,
                                        item.getVersionNumber());
                                ary.put(j, obj);
                                j++;
                            }
                            allobj.put("exit_ads", ary);
                            data = allobj.toString();
                            System.out.println("AAAA selected exit ads data="+data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (data != null) {
                            FileOutputStream out = null;
                            try {
                                File file1 = new File(AdSyncThread.this.exitAdsFile);
                                file1.getParentFile().mkdirs();
                                if (file1.exists()) {
                                    file1.delete();
                                }
                                out = new FileOutputStream(file1);
                                out.write(data.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Exit Thread Finally");
            notifyListener(listener,0);
        }
    }

    /**
     * Makes a GET request to FrontActivity.selectedAppsUrl and joins the response lines; an error
     * status makes getInputStream throw, and any IOException gives an empty string, which
     * refreshAds reads as "no numbers feed".
     */
    private String fetchSelectedApps() {
        URL url;
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            url = new URL(FrontActivity.selectedAppsUrl);
            conn = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * True only when the system reports an active network that is connected; downloadBitmap checks
     * it again before each icon.
     */
    private boolean isNetworkAvailable(Context context1) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context1
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Picks the exit, main or share file by type; any other type leaves the file null and returns
     * an empty string. Missing files and read errors also give an empty string.
     */
    public String readAdsFileByType(int type) {
        StringBuilder data = new StringBuilder();
        File file = null;
        if(type==0){
            file = new File(exitAdsFile);
        }else if(type==1){
            file = new File(mainAdsFile);
        }else if(type==2){
            file = new File(shareAdsFile);
        }

        if (file!=null && file.exists()) {
            BufferedReader br = null;
            try {
                br =new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = br.readLine()) != null) {
                    data.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (data.length() > 0) {
                    data.delete(0, data.length());
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data.toString();
    }

    /**
     * Same reading rules as readAllAdsFile: lines joined without breaks, and an empty string when
     * the file is missing or a read fails.
     */
    public String readAppsNumbersFile() {
        StringBuilder data = new StringBuilder();
        File file = new File(appsNumbersFile);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = br.readLine()) != null) {
                    data.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (data.length() > 0) {
                    data.delete(0, data.length());
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data.toString();
    }
    /**
     * Linear search of icon links with exact, case-sensitive matching; it returns the first match,
     * and 0 when nothing matches, so callers then receive entry 0, or an IndexOutOfBoundsException
     * from get when the list is empty.
     */
    private int indexOfAd(ArrayList<AdItem> serverAdItemsList, String name) {
        int index = 0;
        for (int j = 0; j < serverAdItemsList.size(); ++j) {
            AdItem item = serverAdItemsList.get(j);
            if (item.getIconLink().equals(name)) {
                index = j;
                break;
            }
        }
        return index;
    }
    /**
     * Parses the saved numbers file, whose layout saveNumbersFile writes, for one slot by type; it
     * always returns an object, with the number string left unset when the JSON or the slot key is
     * missing.
     */
    private AdNumbers parseNumbersFromFile(String jsonData, int type) {
        if (type == 0) {
            AdNumbers exitAppsNumbers = new AdNumbers();
            try {
                JSONObject rootobj = new JSONObject(jsonData);

                if (rootobj != JSONObject.NULL) {

                    JSONObject jsonObject = rootobj.getJSONObject("exit_ads");
                    if (jsonObject != JSONObject.NULL) {
                        String appsNumbers = jsonObject.getString(this.appNumbersKey);
                        exitAppsNumbers.setAppNumbers(appsNumbers);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return exitAppsNumbers;
        } else if (type == 1) {
            AdNumbers mainAppsNumbers = new AdNumbers();
            try {
                JSONObject rootobj = new JSONObject(jsonData);

                if (rootobj != JSONObject.NULL) {

                    JSONObject jsonObject = rootobj.getJSONObject("main_ads");
                    if (jsonObject != JSONObject.NULL) {
                        String appsNumbers = jsonObject.getString(this.appNumbersKey);
                        mainAppsNumbers.setAppNumbers(appsNumbers);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mainAppsNumbers;
        } else {
            AdNumbers shareAppsNumbers = new AdNumbers();
            try {
                JSONObject rootobj = new JSONObject(jsonData);

                if (rootobj != JSONObject.NULL) {

                    JSONObject jsonObject = rootobj.getJSONObject("share_ads");
                    if (jsonObject != JSONObject.NULL) {
                        String appsNumbers = jsonObject.getString(this.appNumbersKey);
                        shareAppsNumbers.setAppNumbers(appsNumbers);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return shareAppsNumbers;
        }
    }
    /**
     * Same parsing as parseNumbersFromFile, so the server feed must use the same layout: an object
     * per slot key holding an "app_numbers" string.
     */
    private AdNumbers parseNumbersFromServer(String jsonData, int type) {

        if (type == 0) {
            AdNumbers exitAppsNumbers = new AdNumbers();
            try {
                JSONObject rootobj = new JSONObject(jsonData);

                if (rootobj != JSONObject.NULL) {

                    JSONObject jsonObject = rootobj.getJSONObject("exit_ads");
                    if (jsonObject != JSONObject.NULL) {
                        String appsNumbers = jsonObject.getString(this.appNumbersKey);
                        exitAppsNumbers.setAppNumbers(appsNumbers);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return exitAppsNumbers;
        } else if (type == 1) {
            AdNumbers mainAppsNumbers = new AdNumbers();
            try {
                JSONObject rootobj = new JSONObject(jsonData);

                if (rootobj != JSONObject.NULL) {

                    JSONObject jsonObject = rootobj.getJSONObject("main_ads");
                    if (jsonObject != JSONObject.NULL) {
                        String appsNumbers = jsonObject.getString(this.appNumbersKey);
                        mainAppsNumbers.setAppNumbers(appsNumbers);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mainAppsNumbers;
        } else {
            AdNumbers shareAppsNumbers = new AdNumbers();
            try {
                JSONObject rootobj = new JSONObject(jsonData);

                if (rootobj != JSONObject.NULL) {

                    JSONObject jsonObject = rootobj.getJSONObject("share_ads");
                    if (jsonObject != JSONObject.NULL) {
                        String appsNumbers = jsonObject.getString(this.appNumbersKey);
                        shareAppsNumbers.setAppNumbers(appsNumbers);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return shareAppsNumbers;
        }
    }
    /**
     * Same request and reading rules as fetchSelectedApps, against FrontActivity.allAppsUrl.
     */
    private String fetchAllApps() {
        URL url;
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            url = new URL(FrontActivity.allAppsUrl);
            conn = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns an empty string for a null bitmap, null when writing fails, and the file's absolute
     * path on success. The image is always encoded as PNG, which is lossless, so the quality value
     * of 90 has no effect.
     */
    private String saveBitmap(Bitmap bitmap, String name, Context context1) {
        String absolutePath = null;
        FileOutputStream out = null;
        if (bitmap == null) {
            return "";
        }
        try {
            File file1 = new File(this.appsDirectory + name);
            file1.getParentFile().mkdirs();
            if (file1.exists()) {
                file1.delete();
            }
            out = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            absolutePath = file1.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return absolutePath;
    }

    /**
     * Returns null when offline, on an IOException, or when BitmapFactory cannot decode the
     * response; saveBitmap turns that null into an empty path.
     */
    private Bitmap downloadBitmap(String url, Context context) {
        System.out.println("AAAA  download="+url);
        if (this.isNetworkAvailable(context)) {
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            Bitmap bitmap = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url)
                        .openConnection();
                in = urlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }
        return null;
    }

    /**
     * The sync's only entry point; any runtime exception escaping refreshAds is logged here and no
     * listener callback fires for slots that were not reached.
     */
    @Override
    public void run() {
        try{
            refreshAds(context);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}

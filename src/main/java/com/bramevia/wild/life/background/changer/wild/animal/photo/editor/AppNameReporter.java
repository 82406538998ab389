/*
 * Builds a list of runtime permissions that the app lacks and asks for them all in one system
 * request. init must run first: it sets the app name, rebuilds the prompt strings, creates the
 * list and, on Android 6.0 (API 23) and later, checks nine permissions. A permission joins the
 * list only if it is not granted and either this is the first launch or the system says a
 * rationale should be shown. The list goes to requestPermissions, which maps each enum value to
 * its manifest string. A stored "first_time" preference links one launch to the next.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class AppNameReporter {

	/**
	 * Each value has a matching manifest permission in requestPermissions; a new value needs a
	 * branch there, or its array slot stays null.
	 */
	public static enum Permission {
		READ, WRITE,CAMERA,CALENDAR,PHONESTATE,WRITESETTINGS,AUDIO,CONTACTS,SMS
	};
	private static boolean needsRuntimePermission;
	private static ArrayList<Permission> pendingPermissions;
	private static String appName;
	/**
	 * These static initialisers run before init has set appName, so init calls updateMessages to
	 * rebuild the strings with the real name.
	 */
	private static String storageMessage= "To Use this feature, please allow " + appName + " to Access Storage";
	private static String cameraMessage="To use this feature please allow "+appName+" to use your camera";
	private static String calendarMessage="To use this feature please allow "+appName+" to use your calendar";
	private static String phoneStateMessage="To use this feature please allow "+appName+" to use your phone state";
	private static String phoneSettingsMessage="To use this feature please allow "+appName+" to use your phone settings";
	private static String microphoneMessage="To use this feature please allow "+appName+" to use your phone micro phone";
	private static String contactsMessage="To use this feature please allow "+appName+" to use your contacts";
	private static String smsMessage="To use this feature please allow "+appName+" to read your sms";

	private static void updateMessages(){
		storageMessage= "To use this feature, please allow " + appName + " to Access storage";
		cameraMessage="To use this feature please allow "+appName+" to use your camera";
		calendarMessage="To use this feature please allow "+appName+" to use your calendar";
		phoneStateMessage="To use this feature please allow "+appName+" to use your phone state";
		phoneSettingsMessage="To use this feature please allow "+appName+" to use your phone settings";
		microphoneMessage="To use this feature please allow "+appName+" to use your phone micro phone";
		contactsMessage="To use this feature please allow "+appName+" to use your phone contacts";
		smsMessage="To use this feature please allow "+appName+" to read your messages";
	}
	
	/**
	 * Call this before anything reads pendingPermissions or the messages, because both are set up
	 * here. The list is replaced on each call, so earlier results are dropped.
	 */
	public static void init(Activity activity,String app){
		appName=app;
		updateMessages();
		// Runtime permissions start at API 23. Below that, init returns with an empty list and
		// asks for nothing.
		needsRuntimePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		
		pendingPermissions = new ArrayList<Permission>();
		
		if(!needsRuntimePermission)
			return;
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Defaults to true, so the first launch counts as first time even though nothing has been
		// stored yet.
		boolean is_first_time = sharedPreferences.getBoolean("first_time", true);
		
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
			// On a later launch, a denied permission is asked for again only while the system
			// still offers a rationale. For example, if the user has refused with "don't ask
			// again", shouldShowRequestPermissionRationale returns false and this permission is
			// skipped.
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)){
				pendingPermissions.add(Permission.CAMERA);
			}
		}
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED){
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CALENDAR)){
				pendingPermissions.add(Permission.CALENDAR);
			}
		}
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)){
				pendingPermissions.add(Permission.PHONESTATE);
			}
		}
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED){
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_SETTINGS)){
				pendingPermissions.add(Permission.WRITESETTINGS);
			}
		}
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)){
				pendingPermissions.add(Permission.AUDIO);
			}
		}
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)){
				pendingPermissions.add(Permission.CONTACTS);
			}
		}
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED){
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_SMS)){
				pendingPermissions.add(Permission.SMS);
			}
		}
		// The checks run in a fixed order, and that order sets the order of the request array. For
		// example, on a first launch with only camera and storage missing, the list is [CAMERA,
		// READ, WRITE].
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
				pendingPermissions.add(Permission.READ);
			}
		}
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			if(is_first_time || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				pendingPermissions.add(Permission.WRITE);
			}
		}
		
		// Only one request is made, so the user sees every missing permission in a single system
		// flow.
		if(pendingPermissions.size()> 0)
			requestPermissions(activity, pendingPermissions);
		
		// The flag is written after the request is made, so only the very first run asks without
		// the rationale check. apply() saves it asynchronously.
		if(is_first_time)
			sharedPreferences.edit().putBoolean("first_time", false).apply();
		
	}
	
	
	/**
	 * Turns the enum list into manifest permission strings, keeping their positions. For example,
	 * [CAMERA, READ, WRITE] becomes [CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE].
	 */
	private static void requestPermissions(Activity activity,ArrayList<Permission> permissionsToAsk) {
		if(permissionsToAsk.size() > 0){
			String[] permissions = new String[permissionsToAsk.size()];
			for(int i=0;i<permissions.length;i++){
				Permission permission = permissionsToAsk.get(i);
				if(permission == Permission.READ)
					permissions[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
				else if(permission == Permission.WRITE)
					permissions[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				else if(permission == Permission.CAMERA)
					permissions[i] = Manifest.permission.CAMERA;
				else if(permission == Permission.CALENDAR)
					permissions[i] = Manifest.permission.READ_CALENDAR;
				else if(permission == Permission.PHONESTATE)
					permissions[i]=Manifest.permission.READ_PHONE_STATE;
				else if(permission == Permission.WRITESETTINGS)
					permissions[i] = Manifest.permission.WRITE_SETTINGS;
				else if(permission == Permission.AUDIO)
					permissions[i] = Manifest.permission.RECORD_AUDIO;
				else if(permission == Permission.CONTACTS)
					permissions[i] = Manifest.permission.READ_CONTACTS;
				else if(permission == Permission.SMS)
					permissions[i] = Manifest.permission.READ_SMS;
			}
			// The results arrive in the activity's onRequestPermissionsResult with request code
			// 34, which the handler must match.
			ActivityCompat.requestPermissions(activity, permissions, 34);
		}
		
	}
}

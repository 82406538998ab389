/*
 * Only shows the help layout; it keeps no state and sets no result.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing;

import android.app.Activity;
import android.os.Bundle;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;

/** Says what each eraser tool does. */
public class Help_activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}

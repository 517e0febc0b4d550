package com.lorvaza;

import android.app.Activity;

/**
 * The app's launcher activity, and the one a tapped widget row opens.
 */
public class MainActivity extends Activity {
}

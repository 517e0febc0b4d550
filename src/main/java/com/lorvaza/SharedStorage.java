/*
 * A React Native module that lets JavaScript replace the widget data. set stores the string under
 * "appData" in the "DATA" preferences, then broadcasts an update to each of the four widget
 * providers with that provider's placed ids. Each provider's onUpdate builds a DataProvider per
 * id, which in turn refreshes the list factory.
 */
package com.lorvaza;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SharedStorage extends ReactContextBaseJavaModule {
    ReactApplicationContext context;

    public SharedStorage(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    /**
     * Uses the module's application context for every broadcast, so it works with no current
     * activity too, such as from a headless task.
     */
    @ReactMethod
    public void set(String value) {
        Class<?>[] widgets = {NewAppWidget.class, SmallSizeWidget.class, MediumSizeWidget.class, LargeSizeWidget.class};
        SharedPreferences prefs = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appData", value);
        // commit writes synchronously before returning, so the receivers reading "DATA" see the
        // new value.
        editor.commit();
        // Ask every widget type to redraw with the new data
        for (int i = 0; i < widgets.length; i++) {
            Intent intent = new Intent(context.getApplicationContext(), widgets[i]);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // A provider with no placed widgets yields an empty array, and AppWidgetProvider then
            // skips onUpdate for that broadcast.
            int[] ids = AppWidgetManager
                    .getInstance(context.getApplicationContext())
                    .getAppWidgetIds(new ComponentName(context.getApplicationContext(), widgets[i]));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.getApplicationContext().sendBroadcast(intent);
        }
    }
    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "SharedStorage";
    }
}

/*
 * Reads the JSON saved by SharedStorage under "appData" in the "DATA" preferences and redraws one
 * widget instance from it, with all the work done in the constructor. It sets the title text,
 * attaches the scrolling list to MyRemoteViewsService, and gives the rows a click template that
 * opens MainActivity. It then pushes the views and signals a list data change, so the list factory
 * re-reads the same preference.
 */
package com.lorvaza;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import org.json.JSONException;
import org.json.JSONObject;

public class DataProvider {

    public DataProvider(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int layout) {
        try {
            SharedPreferences data = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
            // The fallback has no "title" key, so with nothing stored getString("title") throws
            // and this widget is not updated.
            String widgetData = data.getString("appData", "{\"text\":'no data'}");
            JSONObject json = new JSONObject(widgetData);
            System.out.println("new datatata  : " + json);
            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), layout);
            Intent intent = new Intent(context, MyRemoteViewsService.class);
            Intent clickIntent = new Intent(context, MainActivity.class);
            PendingIntent clickPI = PendingIntent
                    .getActivity(context, 0,
                            clickIntent,
                            PendingIntent.FLAG_MUTABLE);
            // The per-row fill-in intents set in MyRemoteViewsFactory.getViewAt are merged into
            // this template when a row is tapped.
            views.setPendingIntentTemplate(R.id.widgetListView, clickPI);
            System.out.println("new datatata 1 : " + json);
            int size = json.length();
            // The size is the number of top-level JSON keys, not list items, and
            // MyRemoteViewsService never reads the intent.
            intent.putExtra("newData", size);
            views.setRemoteAdapter(R.id.widgetListView, intent);
            System.out.println("new datatata 2 : " + json);
            // Instruct the widget manager to update the widget
            views.setTextViewText(R.id.appwidget_text, json.getString("title"));
            appWidgetManager.updateAppWidget(appWidgetId, views);
            System.out.println("new datatata  3: " + json);
            // This must follow updateAppWidget so that the list's onDataSetChanged reloads rows
            // from the just-saved preference.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetListView);
            System.out.println("new datatata  : " + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

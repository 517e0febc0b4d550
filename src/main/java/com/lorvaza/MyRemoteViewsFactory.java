/*
 * Turns the "things" array from the saved "appData" JSON into widget list rows. Rows are loaded at
 * construction and reloaded in onDataSetChanged. The host then reads them one at a time through
 * getCount and getViewAt. The items list is the only state shared between loading and rendering.
 */
package com.lorvaza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Rebuilt by addData; getViewAt indexes into it directly, so positions above getCount() would
     * throw.
     */
    private final ArrayList<WidgetModal> items = new ArrayList<>();
    private final String packageName;
    private boolean runOnDataChange = false;
    private Context context;

    public MyRemoteViewsFactory(Context context) {
        packageName = context.getPackageName();
        this.context = context;
        this.addData(context);
    }

    /**
     * The "things" value is read as text and parsed again as an array. Each element needs "text",
     * "fireDate", "endDate", "color" and "type" keys, and checkbox elements also need "completed".
     */
    private void addData(Context context) {
        // Clearing first stops repeated reloads from appending duplicate rows.
        items.clear();
        Log.d("TAG", "addData: " + items.size());
        try {
            SharedPreferences data = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
            String widgetData = data.getString("appData", "{\"text\":'no data'}");
            JSONObject json = new JSONObject(widgetData);

            String things = json.getString("things");
            JSONArray jsonArray = new JSONArray(things);
            System.out.println("System done outer: " + jsonArray);

            for (int i = 0; i < jsonArray.length(); i++) {
                System.out.println("System done 1: " + jsonArray.getJSONObject(i));
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                System.out.println("System done 2: " + jsonObject.getString("text"));

                String text = jsonObject.getString("text");
                String fireDate = jsonObject.getString("fireDate");
                String endDate = jsonObject.getString("endDate");
                System.out.println("data fetch : " + jsonObject.getString("color"));
                // Checkbox items get a ticked or empty box, other items a dash
                String textPrefix = "- ";
                // For example, text "Milk" of type "checkbox" gives "☑ Milk" when completed is
                // "true" and "☐ Milk" otherwise. Any other type gives "- Milk".
                if (jsonObject.getString("type").equals("checkbox")) {
                    if (jsonObject.getString("completed").equals("true")) {
                        System.out.println("Fixed parttqweqwee : " + jsonObject.getString("completed"));
                        textPrefix = "☑ ";
                    }  else {
                        textPrefix = "☐ ";
                    }
                }
                items.add(new WidgetModal(textPrefix + text, fireDate, endDate, jsonObject.getString("color")));
                System.out.println("System done 3: " + items);
            }
            Log.d("TAG", "addData: 2 " + items.size());
            System.out.println("System done : " + items);
        } catch (JSONException ex) {
            Log.e("TAG", "addData: bad widget data", ex);
        }
    }

    @Override
    public void onCreate() {}

    @Override
    public void onDataSetChanged() {
        System.out.println("data set changed..." + runOnDataChange);
        // The host calls this after DataProvider's notifyAppWidgetViewDataChanged. The loop below
        // builds each row's views and discards them, since the host fetches rows itself through
        // getViewAt.
        this.addData(context);
        for (int i = 0 ; i < items.size() ; i++) {
            System.out.println("data set changed inside...");
            this.getViewAt(i);
        }
    }

    @Override
    public void onDestroy() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        // Both dates start hidden, and INVISIBLE keeps their space. The calendar background is
        // removed entirely.
        final RemoteViews remoteView = new RemoteViews(packageName, R.layout.list_item_layout);
        remoteView.setViewVisibility(R.id.startDate, View.INVISIBLE);
        remoteView.setViewVisibility(R.id.endDate, View.INVISIBLE);
        remoteView.setViewVisibility(R.id.calendar_bg, View.GONE);
        remoteView.setTextViewText(R.id.textViewItem, items.get(position).getText());
        Uri dataUri = Uri.parse("twosnotes://widgetLaunch");
        // Only action and data are filled in, and they merge into the MainActivity template
        // PendingIntent set in DataProvider.
        Intent fillInIntent = new Intent(Intent.ACTION_VIEW, dataUri);

        remoteView.setOnClickFillInIntent(R.id.textViewItem, fillInIntent);

        remoteView.setTextViewText(R.id.startDate, items.get(position).getStartDate());
        remoteView.setTextViewText(R.id.endDate, items.get(position).getEndDate());
        // A value of "0" keeps a date hidden. For example, start "0" and end "12" shows only the
        // end date.
        if (!items.get(position).getStartDate().equals("0")) {
            remoteView.setViewVisibility(R.id.startDate, View.VISIBLE);
        }
        if (!items.get(position).getEndDate().equals("0")) {
            remoteView.setViewVisibility(R.id.endDate, View.VISIBLE);
        }
        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes whenever items shift.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}

/*
 * A cursor-backed list factory: the constructor keeps only the context, so the cursor starts null.
 * While it is null, getCount reports zero rows and getViewAt returns null. onDataSetChanged and
 * onDestroy close any cursor that is present.
 */
package com.lorvaza;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

public class MyWidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    private Cursor mCursor;

    public MyWidgetRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
    }
    public void onCreate() {
    }
    public void onDataSetChanged() {
        if (mCursor != null) {
            mCursor.close();
        }

        // The token from clearCallingIdentity must go back to restoreCallingIdentity, so the
        // binder caller's identity is reinstated before this returns.
        long identityToken = Binder.clearCallingIdentity();

        Binder.restoreCallingIdentity(identityToken);
    }
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
    }
    public int getCount() {
        // A null cursor is treated as an empty list.
        return mCursor == null ? 0 : mCursor.getCount();
    }
    public RemoteViews getViewAt(int position) {
        if (position != AdapterView.INVALID_POSITION && mCursor != null && mCursor.moveToPosition(position)) {
        }

        return null;
    }
    public RemoteViews getLoadingView() {
        return null;
    }
    public int getViewTypeCount() {
        return 1;
    }
    public long getItemId(int position) {
        // When the position exists, the cursor's first column becomes the id. Otherwise the
        // position is used.
        if (mCursor.moveToPosition(position))
            return mCursor.getLong(0);
        else
            return position;
    }
    public boolean hasStableIds() {
        return true;
    }
}

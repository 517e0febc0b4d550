/*
 * Gives each list bind a fresh MyRemoteViewsFactory on the application context, without reading
 * the intent's extras.
 */
package com.lorvaza;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyRemoteViewsFactory(this.getApplicationContext());
    }
}

/*
 * Drives the whole widget path under Robolectric: it places one widget per provider, gets
 * SharedStorage the way the bridge would, stores the -Ddata JSON through it, then prints each
 * widget's title and the list rows. The order matters. Widgets must exist before set runs so that
 * their ids receive the update, and the main looper must be idled before reading so that the
 * queued broadcasts and redraws have run. WidgetsTest reuses these static helpers.
 */
package com.lorvaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start: Robolectric plays Android and the launcher, and this class does the React Native
 * bridge's part, since its JavaScript runtime cannot run on the JVM. It places one widget of each
 * size, calls SharedStorage.set with the data given as -Ddata, and prints what each widget shows.
 * Not part of the default test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Index i of PROVIDERS pairs with index i of LAYOUTS, so both must keep the same length and
     * order; the loops here and in WidgetsTest index them together.
     */
    static final List<Class<? extends AppWidgetProvider>> PROVIDERS = List.of(NewAppWidget.class,
            SmallSizeWidget.class, MediumSizeWidget.class, LargeSizeWidget.class);
    static final int[] LAYOUTS = {R.layout.new_app_widget, R.layout.small_size_widget,
            R.layout.medium_size_widget, R.layout.large_size_widget};

    @Test
    public void start() {
        ShadowAppWidgetManager launcher = launcher();
        int[] ids = new int[PROVIDERS.size()];
        for (int i = 0; i < ids.length; i++) {
            // Keeps the id the host assigned, which is used later to look up that widget's view
            // after the update.
            ids[i] = launcher.createWidget(PROVIDERS.get(i), LAYOUTS[i]);
        }
        // Without -Ddata, getProperty returns null, and set receives that null.
        sharedStorage().set(System.getProperty("data"));
        // Runs what set queued on the main thread; without it the views would be read before any
        // update is applied.
        shadowOf(Looper.getMainLooper()).idle();
        // Every widget's list reads the same stored data, so its rows are loaded once.
        List<String> rows = rows(listFactory());
        for (int i = 0; i < ids.length; i++) {
            System.out.println("== " + PROVIDERS.get(i).getSimpleName() + ": "
                    + text(launcher.getViewFor(ids[i]), R.id.appwidget_text));
            for (String row : rows) {
                System.out.println("   " + row);
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home screen's widget host, recreating views on each update so that lists get adapters. */
    static ShadowAppWidgetManager launcher() {
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app()));
        launcher.setAlwaysRecreateViewsDuringUpdate(true);
        return launcher;
    }

    /**
     * React Native's part: a context resumed with MainActivity, and the module that the project's
     * package hands out under the name "SharedStorage".
     */
    static SharedStorage sharedStorage() {
        // Robolectric hands an explicit broadcast to every registered receiver whose filter has its
        // action; a device delivers it to the named provider alone. Emptying the providers' filters
        // here makes delivery as on a device.
        for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof AppWidgetProvider) {
                // An empty filter matches no action, so only an explicit broadcast that names the
                // provider's component still reaches it.
                receiver.intentFilter = new IntentFilter();
            }
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app());
        // Gives the context a current activity. WidgetsTest later destroys the host to cover the
        // case with none.
        context.onHostResume(activity);
        for (NativeModule module : new SharedStoragePackage().createNativeModules(context)) {
            // Picks the module by the name it reports, the name JavaScript uses, rather than by
            // its place in the list.
            if (module.getName().equals("SharedStorage")) {
                return (SharedStorage) module;
            }
        }
        throw new AssertionError("no module SharedStorage");
    }

    /** The launcher's binding of a widget list to MyRemoteViewsService, then its first load. */
    static RemoteViewsFactory listFactory() {
        Intent intent = new Intent(app(), MyRemoteViewsService.class);
        // Runs the service's create step before asking for a factory, as binding does.
        RemoteViewsFactory factory = Robolectric.buildService(MyRemoteViewsService.class, intent)
                .create().get().onGetViewFactory(intent);
        factory.onCreate();
        // Loads the rows after onCreate, in the host's order. A caller that changes the stored
        // data afterwards must call it again.
        factory.onDataSetChanged();
        return factory;
    }

    /** The rows as the home screen shows them: the text, then each date that is visible. */
    static List<String> rows(RemoteViewsFactory factory) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // Inflates each row's RemoteViews into a throwaway parent so that its TextViews can be
            // read as the home screen would show them.
            View row = factory.getViewAt(i).apply(app(), new FrameLayout(app()));
            StringBuilder shown = new StringBuilder(text(row, R.id.textViewItem));
            for (int date : new int[] {R.id.startDate, R.id.endDate}) {
                // Leaves out a date the factory hid, so a row shows zero, one or two dates after
                // its text.
                if (row.findViewById(date).getVisibility() == View.VISIBLE) {
                    shown.append("  ").append(text(row, date));
                }
            }
            rows.add(shown.toString());
        }
        return rows;
    }

    static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}

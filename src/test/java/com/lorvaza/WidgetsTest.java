/*
 * Checks the widgets under Robolectric with five placed ones: two of the first provider and one of
 * each other. The tests cover that set stores the JSON and sends each provider an update with only
 * its own ids, that a title survives data without one, and that a row tap opens MainActivity. They
 * also check that the launcher starts MainActivity and how list rows render. placeWidgets runs
 * before every test, so each test starts from fresh ids.
 */
package com.lorvaza;

import static com.lorvaza.StartExample.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * One completed checkbox item under the title Groceries; tests derive variants by replacing
     * the title.
     */
    static final String DATA = "{\"title\":\"Groceries\",\"things\":[{\"text\":\"milk\",\"type\":"
            + "\"checkbox\",\"completed\":true,\"fireDate\":\"0\",\"endDate\":\"0\",\"color\":\"red\"}]}";

    ShadowAppWidgetManager launcher;
    /**
     * ids[i] holds the ids placed for PROVIDERS.get(i); there are four rows because there are four
     * providers.
     */
    int[][] ids = new int[4][];

    @Before
    public void placeWidgets() {
        launcher = StartExample.launcher();
        for (int i = 0; i < ids.length; i++) {
            // Two of the first size, so that each provider is seen to get its own ids alone.
            ids[i] = launcher.createWidgets(StartExample.PROVIDERS.get(i), StartExample.LAYOUTS[i],
                    i == 0 ? 2 : 1);
        }
    }

    private void set(String value) {
        StartExample.sharedStorage().set(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setStoresTheDataAndSendsEachProviderItsOwnIds() {
        set(DATA);
        assertEquals(DATA, app().getSharedPreferences("DATA", Context.MODE_PRIVATE)
                .getString("appData", null));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Four broadcasts, one per provider and not one per widget: both widgets of the first size
        // share one intent, and the intents arrive in PROVIDERS order.
        assertEquals(4, sent.size());
        for (int i = 0; i < ids.length; i++) {
            Intent intent = sent.get(i);
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.getAction());
            assertEquals(StartExample.PROVIDERS.get(i).getName(), intent.getComponent().getClassName());
            // Each intent carries exactly its provider's ids, for example two ids at index 0 and
            // one at every other index.
            assertArrayEquals(ids[i], intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        }
        // With no current activity, as in a headless task, the widgets still redraw.
        SharedStorage headless = StartExample.sharedStorage();
        // Destroying the host drops the context's current activity before set is called.
        headless.context.onHostDestroy();
        headless.set(DATA.replace("Groceries", "Errands"));
        shadowOf(Looper.getMainLooper()).idle();
        // The new title on the first widget shows that the update ran without an activity.
        assertEquals("Errands", StartExample.text(launcher.getViewFor(ids[0][0]), R.id.appwidget_text));
    }

    @Test
    public void everyWidgetShowsTheTitleAndKeepsItWhenDataHasNone() {
        set(DATA);
        set("{\"things\":[]}");
        for (int[] sizeIds : ids) {
            for (int id : sizeIds) {
                assertEquals("Groceries", StartExample.text(launcher.getViewFor(id), R.id.appwidget_text));
            }
        }
    }

    @Test
    public void tappingARowOpensMainActivity() throws Exception {
        set(DATA);
        PendingIntent template = (PendingIntent) launcher.getViewFor(ids[3][0])
                .findViewById(R.id.widgetListView).getTag();
        // Sending the template with the first row's fill-in merges the two intents as a tap does.
        // The result must be a VIEW intent for MainActivity carrying the widgetLaunch uri.
        template.send(app(), 0, fillInIntent(StartExample.listFactory().getViewAt(0)));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("twosnotes://widgetLaunch"), started.getData());
    }

    /** The fill-in intent of a row's click response, which only the home screen reads. */
    private static Intent fillInIntent(RemoteViews row) throws Exception {
        // Reads private RemoteViews fields by reflection, so these field names must match the
        // framework classes Robolectric runs.
        for (Object action : (List<?>) field(RemoteViews.class, "mActions").get(row)) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                Object response = field(action.getClass(), "mResponse").get(action);
                return (Intent) field(response.getClass(), "mFillIntent").get(response);
            }
        }
        throw new AssertionError("the row has no click response");
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void theLauncherStartsMainActivity() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes MainActivity through create, start and resume with the launch intent, and
        // fails the test if any step throws.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    @Test
    public void listRowsShowPrefixTextAndRealDatesAndKeepRowsBeforeABadItem() {
        // Writes the preferences directly and bypasses set, so no broadcast is sent and the
        // factory alone must pick up the data.
        app().getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putString("appData",
                "{\"title\":\"t\",\"things\":["
                        + "{\"text\":\"a\",\"type\":\"checkbox\",\"completed\":true,\"fireDate\":\"0\",\"endDate\":\"0\",\"color\":\"\"},"
                        + "{\"text\":\"b\",\"type\":\"checkbox\",\"completed\":\"true\",\"fireDate\":\"0\",\"endDate\":\"0\",\"color\":\"\"},"
                        + "{\"text\":\"c\",\"type\":\"checkbox\",\"completed\":false,\"fireDate\":\"0\",\"endDate\":\"0\",\"color\":\"\"},"
                        + "{\"text\":\"d\",\"type\":\"note\",\"fireDate\":\"Mon\",\"endDate\":\"Tue\",\"color\":\"\"},"
                        + "{\"type\":\"note\"},"
                        + "{\"text\":\"f\",\"type\":\"note\",\"fireDate\":\"0\",\"endDate\":\"0\",\"color\":\"\"}]}")
                .commit();
        RemoteViewsFactory factory = StartExample.listFactory();
        factory.onDataSetChanged();
        // Traced: a and b are checked, with the string "true" counting like the boolean; c is
        // unchecked. Note d gets a dash and both dates, while dates of "0" show nothing. The item
        // without text ends the list, so f after it is dropped.
        assertEquals(List.of("☑ a", "☑ b", "☐ c", "- d  Mon  Tue"), StartExample.rows(factory));
    }
}

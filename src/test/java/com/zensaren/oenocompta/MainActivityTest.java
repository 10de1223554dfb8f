/*
 * Checks the cellar screen and the navigation menu with the sample account. Each test starts a
 * local server and opens MainActivity after a real login, with the cellar already loaded. The
 * expected figures come from the server's stubs/cave.json data, so editing that file changes these
 * numbers. Group and detail rows are read from the real ExpandableListView, and the looper runs
 * after each expand so the child views exist.
 */
package com.zensaren.oenocompta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PhpServer;

/** My cellar and the menu, logged in with the sample account. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private PhpServer server;
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        main = TestServer.openMainAsSampleUser();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A missing id gives a NullPointerException rather than a clear assertion failure.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root) {
        // Robolectric records which resource a drawable was made from, so icons are compared by
        // resource id, not by pixels.
        return shadowOf(((ImageView) root.findViewById(R.id.iconListeHeader)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myCellarCountsEachTypeAndListsTheStock() {
        assertEquals(app.getString(R.string.maCave_titre), main.getSupportActionBar().getTitle());
        // Types 5 and 6 hold nothing in stock and are still shown as 0.
        String[] counts = {"9", "4", "3", "5", "0", "0"}; // bottles plus cubis, from stubs/cave.json
        int[] ids = {R.id.nbType1, R.id.nbType2, R.id.nbType3, R.id.nbType4, R.id.nbType5, R.id.nbType6};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("type " + (i + 1), counts[i], text(main.findViewById(android.R.id.content), ids[i]));
        }

        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.lvExpMaCave);
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        // Child 4 on screen is the fifth group, because all groups are collapsed and visible. It
        // holds a type 3 wine, hence its icon.
        View group = list.getChildAt(4);
        assertEquals("Mas des Oliviers", text(group, R.id.lblListHeader));
        assertEquals("3", text(group, R.id.lblListHeaderNb));
        assertEquals(R.mipmap.ic_type3rd, icon(group));
    }

    private View expand(ExpandableListView list, int group) {
        list.expandGroup(group);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void expandingAStockLineShowsItsDetails() {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.lvExpMaCave);
        // Expanding returns the list itself, so detail labels are searched among all its rows.
        // Collapsing group 0 first keeps its labels from being found instead of group 2's.
        View details = expand(list, 0);
        assertEquals("Saint-Émilion", text(details, R.id.lblAppellation));
        assertEquals("2015", text(details, R.id.lblMillesime));
        assertEquals("Bordeaux", text(details, R.id.lblRegion));
        assertEquals("France", text(details, R.id.lblPays));
        assertEquals("75 cl", text(details, R.id.lblContenance));
        // The price is shown as stored, with both decimals kept.
        assertEquals("24.50", text(details, R.id.lblPrixAchat));

        list.collapseGroup(0);
        details = expand(list, 2); // a cubi with no purchase price
        assertEquals("Cubi 5 L", text(details, R.id.lblContenance));
        assertEquals("--", text(details, R.id.lblPrixAchat));
    }

    @Test
    public void menuSwitchesToRacksAndBackAndOpensSettings() throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.nav_list);
        // Three entries, matching the three positions afficheEntree handles.
        assertEquals(3, menu.getAdapter().getCount());

        menu.performItemClick(null, 1, 1);
        // Switching entries starts a new request whose dialog must close before the title and list
        // are checked.
        TestServer.finishRequests();
        assertEquals(app.getString(R.string.casiers_titre), main.getSupportActionBar().getTitle());
        assertNotNull(main.findViewById(R.id.lvExpCasiers));

        menu.performItemClick(null, 0, 0);
        TestServer.finishRequests();
        assertEquals(app.getString(R.string.maCave_titre), main.getSupportActionBar().getTitle());
        // Coming back to the cellar makes a new fragment that loads its counts again.
        assertEquals("4", text(main.findViewById(android.R.id.content), R.id.nbType2));

        menu.performItemClick(null, 2, 2);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ReglagesActivity.class.getName(), settings.getComponent().getClassName());
        // The intent must resolve to an activity declared in the manifest, and building it shows
        // that its creation runs without error.
        assertNotNull(app.getPackageManager().resolveActivity(settings, 0));
        Robolectric.buildActivity(ReglagesActivity.class, settings).setup();
    }
}

/*
 * Runs the app's main screen: a navigation drawer whose three entries either swap a fragment into
 * content_frame or start the settings activity. onCreate builds the menu list and routes item
 * clicks to afficheEntree. It also attaches an ActionBarDrawerToggle so the action bar's home
 * button opens and closes the drawer. onPostCreate then syncs the toggle's icon with the drawer
 * state, and onOptionsItemSelected lets the toggle take the home tap before default handling.
 * setActionBarTitle lets code outside the activity change the bar's title.
 */
package com.zensaren.oenocompta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zensaren.oenocompta.casiers.CasiersFragment;
import com.zensaren.oenocompta.macave.MaCaveFragment;
import com.zensaren.oenocompta.menu.NavMenuAdapter;
import com.zensaren.oenocompta.menu.NavMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Écran principal : le menu de navigation et le fragment choisi (Ma cave au départ).
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ListView navList;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navList = (ListView) findViewById(R.id.nav_list);
        // The order of these entries is the position afficheEntree switches on. Adding or moving
        // an entry means changing that switch too.
        List<NavMenuItem> listNavMenuItem = new ArrayList<>();
        listNavMenuItem.add(new NavMenuItem(R.mipmap.ic_type1rd, getString(R.string.maCave_titre)));
        listNavMenuItem.add(new NavMenuItem(R.mipmap.ic_casiers, getString(R.string.casiers_titre)));
        listNavMenuItem.add(new NavMenuItem(android.R.drawable.ic_menu_preferences, getString(R.string.reglages_titre)));
        navList.setAdapter(new NavMenuAdapter(this, listNavMenuItem));
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                afficheEntree(position);
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.menu_ouvrir, R.string.menu_fermer);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // that was shown, and replacing it here would discard that state.
        if (savedInstanceState == null) {
            afficheEntree(0);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle returns true when the tap was on its drawer icon; otherwise the default
        // handling runs.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * 0 : Ma cave, 1 : Mes casiers, 2 : Réglages (activité à part).
     */
    private void afficheEntree(int position) {
        if (position == 2) {
            startActivity(new Intent(this, ReglagesActivity.class));
        } else {
            // replace drops whatever fragment was in content_frame, and nothing goes on the back
            // stack, so Back leaves the activity rather than returning to the previous entry. Any
            // position other than 0 or 2 gives CasiersFragment.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, position == 0 ? new MaCaveFragment() : new CasiersFragment())
                    .commit();
        }
        // The drawer closes for every entry, settings included, so it is shut when the user comes
        // back from settings.
        drawerLayout.closeDrawer(navList);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}

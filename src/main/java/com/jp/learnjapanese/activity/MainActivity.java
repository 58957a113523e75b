/*
 * Opens the app's database at launch, takes the lesson table's name from the first row that
 * getLanguage("1") returns, keeps it in the shared Global and loads that table's labels for the
 * four drawer entries. A drawer tap puts one screen into the content container. Entry 0 shows the
 * lesson list. Entries 1 and 2 store the kana type and title in Global, then show the slides.
 * Entry 3 opens a popup of word groups, whose pick stores the group in Global and starts
 * WordActivity. The drawer toggle is synced after creation and is given menu clicks so the home
 * button opens and closes the drawer.
 */
package com.jp.learnjapanese.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jp.learnjapanese.R;
import com.jp.learnjapanese.adapter.NavDrawerListAdapter;
import com.jp.learnjapanese.fragment.HiraganaFragment;
import com.jp.learnjapanese.fragment.ListLessionFragment;
import com.jp.learnjapanese.model.Convert;
import com.jp.learnjapanese.model.DatabaseHandler;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.model.JapaneseContent;
import com.jp.learnjapanese.model.NavDrawerItemList;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The launcher: opens the bundled database, takes the lesson table from the setting table, and
 * shows the lessons (Home), the hiragana or katakana slides, or a word group picked from Basic,
 * picked in a navigation drawer opened from the action bar's home button.
 */
public class MainActivity extends AppCompatActivity {
	private Global global;
	private DatabaseHandler content;
	private Convert convert;
	private DrawerLayout drawer;
	private ActionBarDrawerToggle toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		global = (Global) getApplicationContext();
		content = new DatabaseHandler(this);
		try {
			// createDataBase throws IOException; it is turned into an Error so the launch stops
			// here instead of going on with no database.
			content.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		content.openDataBase();
		// Every later query depends on this table name, so it has to be stored before getConvert
		// and before any fragment is shown; it needs getLanguage to return at least one row.
		global.setTable(content.getLanguage("1").get(0).getLang());
		convert = content.getConvert(global.getTable());

		// The order fixes the drawer positions (0 Home, 1 Hiragana, 2 Katakana, 3 Basic), and the
		// click handler tests those numbers, so reordering the labels means changing the handler
		// too.
		final String[] labels = {convert.getHome(), convert.getHiragana(), convert.getKatakana(), convert.getBasic()};
		ArrayList<NavDrawerItemList> navDrawerItems = new ArrayList<NavDrawerItemList>();
		for (String label : labels) {
			NavDrawerItemList nav = new NavDrawerItemList();
			nav.setName(label);
			navDrawerItems.add(nav);
		}
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
		drawer.addDrawerListener(toggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ListView menu = (ListView) findViewById(R.id.menu_list);
		menu.setAdapter(new NavDrawerListAdapter(this, navDrawerItems));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawer.closeDrawers();
				if (position == 0) {
					show(new ListLessionFragment());
				} else if (position == 3) {
					showWordGroups();
				} else {
					// Only positions 1 and 2 reach this branch; for example, position 2 stores
					// "katakana" and the title labels[2].
					global.setType(position == 1 ? "hiragana" : "katakana");
					global.setTitle(labels[position]);
					// -1 means no saved slide, so the slides shown next start from the beginning
					// instead of from a slide left by the other kana type.
					global.set_position(-1);
					show(new HiraganaFragment());
				}
			}
		});
		// On recreation the fragment manager puts back the fragment that was showing, so the
		// lesson list is added only on the first start.
		if (savedInstanceState == null) {
			show(new ListLessionFragment());
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the drawer's state is restored, so the indicator matches whether the drawer
		// is open or closed.
		toggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle takes the home button's click to open or close the drawer; any other item
		// goes to the default handling.
		return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	private void show(Fragment fragment) {
		// replace drops whatever fragment the container held, and nothing is added to the back
		// stack, so back leaves the activity instead of returning to the previous screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	// Basic: the word groups of the word table; a pick opens WordActivity on it
	private void showWordGroups() {
		// Each word group row's type becomes a label, in the order the database returns them.
		final ArrayList<NavDrawerItemList> groups = new ArrayList<NavDrawerItemList>();
		for (JapaneseContent group : content.getWordGroups()) {
			NavDrawerItemList nav = new NavDrawerItemList();
			nav.setName(group.getType());
			groups.add(nav);
		}
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.popup_list);
		dialog.setTitle(convert.getBasic());
		ListView list = (ListView) dialog.findViewById(R.id.dialoglist);
		list.setAdapter(new NavDrawerListAdapter(this, groups));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the popup shows, and the group is stored
				// before the activity starts so the word screen can read it from Global.
				global.setMenu(groups.get(position).getName());
				dialog.cancel();
				startActivity(new Intent(MainActivity.this, WordActivity.class));
			}
		});
		dialog.show();
	}
}

/*
 * Drives MainActivity under Robolectric: each test gets a freshly set-up activity, changes spinner
 * selections and field text, then checks what the views show and the activity's package-visible
 * fields (temp, pozSt, pozDr and the coefficient tables). Spinner callbacks only run once the main
 * looper is idled, so selections go through choose. Typing is read back straight after setText, so
 * conversion must happen within that call. Category positions follow the tables array below: 0
 * temperature, then distance, weight, volume, surface, pressure, speed, time, digital and fuel.
 */
package ro.dalbeza.android.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept beside the activity so recreateKeepsCategoryUnitsTableAndValues can rebuild it from
     * saved state.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start, post-create, resume and becoming
        // visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * setSelection only queues the item-selected callback; idling the main looper runs it, so a
     * category change has refilled both unit spinners before the next line.
     */
    private void choose(int spinnerId, int position) {
        spinner(spinnerId).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws NumberFormatException, failing the test, if the other field is left empty or
     * non-numeric.
     */
    private double typeAndRead(int fieldId, String text, int otherId) {
        field(fieldId).setText(text);
        return Double.parseDouble(field(otherId).getText().toString());
    }

    @Test
    public void startsOnTemperatureInCelsiusWithEmptyFieldsAndFocusAway() {
        assertEquals("Temperature", spinner(R.id.sCategorie).getSelectedItem());
        assertEquals("Celsius", spinner(R.id.sStanga).getSelectedItem());
        assertEquals("Celsius", spinner(R.id.sDreapta).getSelectedItem());
        assertEquals("", field(R.id.etStanga).getText().toString());
        assertEquals("", field(R.id.etDreapta).getText().toString());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // Initial focus sits on the view with id focus, not on either input field.
        assertTrue(activity.findViewById(R.id.focus).isFocused());
        assertFalse(field(R.id.etStanga).isFocused() || field(R.id.etDreapta).isFocused());
    }

    @Test
    public void eachCategoryGivesBothSpinnersAListAsLongAsItsTable() {
        // Position 0 is null because temperature converts by formulas rather than a table; its
        // unit count is fixed at 3 below.
        double[][] tables = {null, activity.coefDist, activity.coefWei, activity.coefVol, activity.coefSurf,
                activity.coefPres, activity.coefSpeed, activity.coefTime, activity.coefDigital, activity.coefFuel};
        // Walks backwards so the loop ends on temperature, letting the last assertion check that
        // the right spinner was refilled with the temperature list; assertSame demands temp be the
        // very table array.
        for (int categorie = tables.length - 1; categorie >= 0; categorie--) {
            choose(R.id.sCategorie, categorie);
            assertSame(tables[categorie], activity.temp);
            int units = categorie == 0 ? 3 : tables[categorie].length;
            assertEquals(units, spinner(R.id.sStanga).getCount());
            assertEquals(units, spinner(R.id.sDreapta).getCount());
        }
        assertEquals("Celsius", spinner(R.id.sDreapta).getItemAtPosition(0));
    }

    @Test
    public void keptUnitsAreReappliedOnlyWhereTheyFitTheNewList() {
        // Distance positions 3 and 5 still exist in the weight list, so both selections survive
        // the switch.
        choose(R.id.sCategorie, 1);
        choose(R.id.sStanga, 3);
        choose(R.id.sDreapta, 5);
        choose(R.id.sCategorie, 2);
        assertEquals(3, spinner(R.id.sStanga).getSelectedItemPosition());
        assertEquals(5, spinner(R.id.sDreapta).getSelectedItemPosition());

        // Position 18 exists for speed but not in temperature's 3 entries, so the right spinner
        // falls back to 0 and pozDr follows.
        choose(R.id.sCategorie, 6);
        choose(R.id.sDreapta, 18);
        choose(R.id.sCategorie, 0);
        assertEquals(0, spinner(R.id.sDreapta).getSelectedItemPosition());
        assertEquals(0, activity.pozDr);
    }

    @Test
    public void chosenUnitsAreStored() {
        choose(R.id.sStanga, 1);
        choose(R.id.sDreapta, 2);
        assertEquals(1, activity.pozSt);
        assertEquals(2, activity.pozDr);
    }

    @Test
    public void convertsDistanceBothWays() {
        choose(R.id.sCategorie, 1);
        choose(R.id.sDreapta, 3);
        // Units 0 and 3 differ by a factor of 1000 both ways: 2 gives 2000, 5000 gives 5.
        assertEquals(2000.0, typeAndRead(R.id.etStanga, "2", R.id.etDreapta), 1e-9);
        assertEquals(5.0, typeAndRead(R.id.etDreapta, "5000", R.id.etStanga), 1e-9);
    }

    @Test
    public void convertsTemperatureByItsFormulas() {
        // Celsius to Fahrenheit: 100 gives 212; Celsius to unit 2: 0 gives 273.15; Fahrenheit back
        // to Celsius: 212 gives 100.
        choose(R.id.sDreapta, 1);
        assertEquals(212.0, typeAndRead(R.id.etStanga, "100", R.id.etDreapta), 1e-9);
        choose(R.id.sDreapta, 2);
        assertEquals(273.15, typeAndRead(R.id.etStanga, "0", R.id.etDreapta), 1e-9);
        choose(R.id.sStanga, 1);
        choose(R.id.sDreapta, 0);
        assertEquals(100.0, typeAndRead(R.id.etStanga, "212", R.id.etDreapta), 1e-9);
    }

    @Test
    public void litersPer100KilometersAreTheReciprocalOfTheOtherFuelUnits() {
        // 5 × 47.042 = 235.21 and 20 × 5 = 100, so unit 0 converts by dividing a constant by the
        // value rather than multiplying.
        choose(R.id.sCategorie, 9);
        choose(R.id.sDreapta, 2);
        assertEquals(47.042, typeAndRead(R.id.etStanga, "5", R.id.etDreapta), 1e-9);
        choose(R.id.sDreapta, 3);
        assertEquals(5.0, typeAndRead(R.id.etDreapta, "20", R.id.etStanga), 1e-9);
    }

    @Test
    public void emptyOrPartialInputLeavesTheOtherFieldAlone() {
        choose(R.id.sCategorie, 1);
        choose(R.id.sDreapta, 3);
        field(R.id.etStanga).setText("2");
        // Neither "-" nor "" parses, so the right field keeps the 2000.0 written for "2".
        field(R.id.etStanga).setText("-");
        field(R.id.etStanga).setText("");
        assertEquals("2000.0", field(R.id.etDreapta).getText().toString());
    }

    @Test
    public void recreateKeepsCategoryUnitsTableAndValues() {
        choose(R.id.sCategorie, 1);
        choose(R.id.sDreapta, 3);
        field(R.id.etStanga).setText("2");
        // recreate() returns a new instance; idling lets its restored spinner selections fire
        // before they are checked.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spinner(R.id.sCategorie).getSelectedItemPosition());
        assertEquals(0, spinner(R.id.sStanga).getSelectedItemPosition());
        assertEquals(3, spinner(R.id.sDreapta).getSelectedItemPosition());
        // Compares contents with zero tolerance rather than identity.
        assertArrayEquals(activity.coefDist, activity.temp, 0);
        assertEquals(2.0, Double.parseDouble(field(R.id.etStanga).getText().toString()), 1e-9);
        assertEquals("2000.0", field(R.id.etDreapta).getText().toString());
    }

    @Test
    public void menuItemsOpenTheirLinksThroughAChooserAndExitFinishes() {
        int[] items = {R.id.menuMetricPlus, R.id.menuAbout, R.id.menuMoreApps, R.id.menuContact};
        String[] urls = {"market://details?id=com.example.metricconverterplus", "http://www.converter-maker.example/",
                "https://play.google.com/store/apps/developer?id=Example+Developer",
                "http://www.converter-maker.example/contact/"};
        for (int i = 0; i < items.length; i++) {
            // Dispatches each menu item as if tapped; true means the activity handled it.
            assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, items[i], 0));
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // item's chooser.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Select", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        // Exit starts no intent; it only finishes the activity.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menuExit, 0);
        assertTrue(activity.isFinishing());
    }
}

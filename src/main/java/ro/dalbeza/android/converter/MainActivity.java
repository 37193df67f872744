/*
 * An Android unit converter screen. The user picks a category and a unit on each side, and typing
 * a number in either field writes the converted value into the other field. A category spinner
 * chooses the unit list and the coefficient array (temp). The two unit spinners record their
 * positions in pozSt and pozDr. One shared TextWatcher reads those three fields on each edit.
 * Spinner choices, coefficients and field texts are saved and restored across recreation, and an
 * ad view is loaded and follows the activity's pause, resume and destroy calls.
 */
package ro.dalbeza.android.converter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Acts as the item-selected listener for all three spinners and tells them apart by view id in
 * onItemSelected and onNothingSelected.
 */
public class MainActivity extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the adapter most recently built by seteazaListaLaSpinner. After a category change that
     * is the left spinner's adapter, whose count bounds the positions restored in onItemSelected.
     */
    private ArrayAdapter<CharSequence> adapter;

    private Spinner spinnerCategory;

    private Spinner spinnerListSt;

    private Spinner spinnerListDr;

    private EditText etSt;

    private EditText etDr;

    private AdView adView;

    /**
     * Kept in a field so the watcher can detach itself from the opposite EditText by reference
     * while it writes the result there.
     */
    private TextWatcher CustomTextWatcher;

    /**
     * Last number parsed from whichever field was edited; overwritten on every successful parse.
     */
    public double buff;

    /**
     * Index of the unit chosen in the left spinner, used as an index into temp. It starts at 0 and
     * survives category changes.
     */
    public int pozSt;

    public int pozDr;

    /**
     * Last converted value, written as text into the opposite field.
     */
    public double rez;

    // For conversion table all values are relative to the first
    double[] coefDist = {1.0, 0.001, 100.0, 1000.0, 0.00062, 3.28, 39.37, 1.0936, 0.00054, 0.000207, };
    /**
     * In every coefficient array, index i must match item i of the unit list loaded for its
     * category, because spinner positions index these arrays directly. A list longer than its
     * array would index past the end in tradu.
     */
    double[] coefWei = {1.0, 0.001, 1000.0, 0.0022, 0.564, 1e6, };
    double[] coefVol = {1.0, 1000.0, 0.22, 0.264, 0.001, 1000.0, 0.00629, 1.76, 2.11, 35.19, 33.81, };
    double[] coefSurf = {1.0, 10000.0, 1e-06, 1550.0, 3.8e-07, 10.758, 1.194, 0.00024, 0.01, 0.0001};
    double[] coefPres = {1.0, 1.0132, 1013.25, 101325.0, 101.325, 0.10132, 10332.27, 101325.01, 14.69, 760.0};
    double[] coefSpeed = {1.0, 0.0167, 0.000278, 1000.0, 16.667, 0.2778, 0.6213, 0.01035, 0.0001726, 1093.61, 18.226, 0.3037, 3280.84, 54.68, 0.911, 0.539, 0.0089, 0.00015, 0.5399};
    double[] coefTime = {1.0, 1e9, 1e6, 1000.0, 1, 0.0166, 0.000278, 1.1e-05, 1.6e-06, 3.8e-07, 3.1e-08, 3.1e-09, 3.1e-10, 3.1e-11};
    double[] coefDigital = {1.0, 0.00097, 9.5e-07, 9.3e-10, 9e-13, 8.8e-16, 8.0, 0.0078, 7.6e-06, 7.4e-09, 7.2e-12, 7.1e-15};
    double[] coefFuel = {1.0, 282.481, 235.21, 100.0};

    /** Temp array<br>
     * Conversion temp is using a different function*/
    public double[] temp = null;

    /**
     * temp starts as null, so until a category with coefficients is chosen, edits use the
     * temperature formulas in tradu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /* ADMOB */
        // Obtain the AdView from the layout
        adView = findViewById(R.id.adView);
        // Load an ad into the AdView
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested before the UI is wired; its view is also paused, resumed and
        // destroyed in the lifecycle methods below.
        adView.loadAd(adRequest);
        /* ENDADMOB */

        // Ca EditTexts sa nu capete focus la taierea focului
        TextView focus = findViewById(R.id.focus);
        focus.setFocusable(true);
        focus.setFocusableInTouchMode(true);
        // The views must be looked up before the spinner adapter and the listeners are attached,
        // since both use those fields.
        focus.requestFocus();

        // Initializare Elemente UI.
        initializeazaElementeleUI();
        // Setare adaptoare la View-ul Categorie
        seteazaListaLaSpinner(spinnerCategory, R.array.categoryList);
        // Setare listeners
        spinnerCategory.setOnItemSelectedListener(this);
        // Both unit spinners share this listener, which only stores their positions; selecting a
        // unit does not recompute the fields until the text changes.
        spinnerListSt.setOnItemSelectedListener(this);
        spinnerListDr.setOnItemSelectedListener(this);
        // Attached to both EditTexts, so afterTextChanged has to work out which field was edited
        // before choosing the conversion direction.
        CustomTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Picks the edited field by comparing the hash of each field's current text with
                // the hash of s. The left field converts pozSt to pozDr; the right field converts
                // pozDr to pozSt. Empty or non-numeric text throws NumberFormatException, which is
                // swallowed, leaving the other field as it was.
                if (etSt.getText().hashCode() == s.hashCode()) {
                    try {
                        buff = Double.parseDouble(etSt.getText().toString());
                        rez = tradu(temp, pozSt, pozDr, buff);
                        // The watcher is removed before setText and added back afterwards.
                        // Otherwise writing the result would fire afterTextChanged on the other
                        // field, which would convert back and keep writing values between the two
                        // fields.
                        etDr.removeTextChangedListener(CustomTextWatcher);
                        etDr.setText(String.valueOf(rez));
                        etDr.addTextChangedListener(CustomTextWatcher);
                    } catch (NumberFormatException nfe) {
                    }
                } else if (etDr.getText().hashCode() == s.hashCode()) {
                    try {
                        buff = Double.parseDouble(etDr.getText().toString());
                        rez = tradu(temp, pozDr, pozSt, buff);
                        etSt.removeTextChangedListener(CustomTextWatcher);
                        etSt.setText(String.valueOf(rez));
                        etSt.addTextChangedListener(CustomTextWatcher);
                    } catch (NumberFormatException nfe) {
                    }
                }
            }

            // Converts buff from unit index pozSt to unit index pozDr. The parameters shadow the
            // fields, and callers swap them for the reverse direction. With coefficients the
            // result is buff times to over from: for coefWei with 3, from 0 and to 2, it is 3 *
            // 1000.0 / 1.0 = 3000.
            protected double tradu(double[] temp, int pozSt, int pozDr, double buff) {
                double rez = 0;
                // The null test uses the field, not the parameter. Both are the same array at the
                // two call sites.
                if (MainActivity.this.temp != null) {
                    rez = (buff * (temp[pozDr] / temp[pozSt]));
                    // Liter per 100 kilometers (entry 0 of coefFuel) is the reciprocal of the
                    // other fuel units, so across it the value is divided, not multiplied.
                    if (Arrays.equals(temp, coefFuel) && (pozSt == 0) != (pozDr == 0)) {
                        // From 0 to 1 with buff 5, the first step gives 5 * 282.481 = 1412.405,
                        // which this replaces with 282.481 * 1.0 / 5 = 56.4962.
                        rez = temp[pozDr] * temp[pozSt] / buff;
                    }
                } else {
                    // With no coefficient array, units 0, 1 and 2 use the standard Celsius,
                    // Fahrenheit and Kelvin formulas. At most one pair matches, and a pair outside
                    // them leaves rez at 0.
                    if (pozDr == pozSt) {
                        rez = buff * 1;
                    }
                    if (pozSt == 0 && pozDr == 1) {
                        rez = 9.0 * buff / 5.0 + 32;
                    }
                    if (pozSt == 1 && pozDr == 0) {
                        rez = (buff - 32) * 5.0 / 9.0;
                    }
                    if (pozSt == 0 && pozDr == 2) {
                        rez = buff + 273.15;
                    }
                    if (pozSt == 2 && pozDr == 0) {
                        rez = buff - 273.15;
                    }
                    if (pozSt == 1 && pozDr == 2) {
                        rez = ((buff - 32) * 5.0 / 9.0) + 273.15;
                    }
                    if (pozSt == 2 && pozDr == 1) {
                        rez = ((buff - 273.15) * 9.0 / 5.0) + 32;
                    }
                }
                // Returns 0 when nothing matched. On fuel input 0 across the reciprocal entry, the
                // division gives infinity, which becomes the text of the other field.
                return rez;
            }
        };
        // Added after the spinners are set up; the initial focus request keeps either field from
        // taking focus at start.
        etSt.addTextChangedListener(CustomTextWatcher);
        etDr.addTextChangedListener(CustomTextWatcher);
    }

    /** 
     * Initializare Elemente UI. 
     */
    private void initializeazaElementeleUI() {
        spinnerCategory = findViewById(R.id.sCategorie);
        spinnerListSt = findViewById(R.id.sStanga);
        spinnerListDr = findViewById(R.id.sDreapta);
        etSt = findViewById(R.id.etStanga);
        etDr = findViewById(R.id.etDreapta);
    }

    /**
     * Seteaza o lista noua pentru spinner.<br>
     * Ex.: Categoria unitate de masura - lungime, greutate, etc.
     * 
     * @param spinner
     *            - spinner-ul
     * @param list
     *            - lista ce trebuie setata
     */
    private void seteazaListaLaSpinner(Spinner spinner, int list) {
        // Builds a fresh adapter from the string-array resource on each call and stores it in the
        // shared adapter field, replacing the previous one.
        adapter = ArrayAdapter.createFromResource(this, list, android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The view id decides the branch. Category changes reload both unit lists and pick the
        // coefficient array, while unit spinners only record their positions.
        int ListaAleasa = adapterView.getId();

        switch (ListaAleasa) {
            case R.id.sCategorie:
                // Each category loads the same unit list into both unit spinners and then
                // re-applies the last chosen positions, only where both fit the new list.
                if (position == 0) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.Temperature);
                    seteazaListaLaSpinner(spinnerListSt, R.array.Temperature);
                    // Both positions are checked against one count, which is valid because both
                    // spinners receive the same list. If either is too large, neither selection is
                    // applied.
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    // null selects the temperature formula branch in tradu. Every other category
                    // assigns one of the coefficient arrays, and a position above 9 changes
                    // nothing.
                    temp = null;
                }
                if (position == 1) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.Distance);
                    seteazaListaLaSpinner(spinnerListSt, R.array.Distance);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefDist;
                }
                if (position == 2) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.Weight);
                    seteazaListaLaSpinner(spinnerListSt, R.array.Weight);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefWei;
                }
                if (position == 3) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.Volume);
                    seteazaListaLaSpinner(spinnerListSt, R.array.Volume);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefVol;
                }
                if (position == 4) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.Surface);
                    seteazaListaLaSpinner(spinnerListSt, R.array.Surface);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefSurf;
                }
                if (position == 5) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.Pressure);
                    seteazaListaLaSpinner(spinnerListSt, R.array.Pressure);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefPres;
                }
                if (position == 6) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.Speed);
                    seteazaListaLaSpinner(spinnerListSt, R.array.Speed);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefSpeed;
                }
                if (position == 7) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.Time);
                    seteazaListaLaSpinner(spinnerListSt, R.array.Time);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefTime;
                }
                if (position == 8) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.DigitalData);
                    seteazaListaLaSpinner(spinnerListSt, R.array.DigitalData);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefDigital;
                }
                if (position == 9) {
                    seteazaListaLaSpinner(spinnerListDr, R.array.FuelConsumption);
                    seteazaListaLaSpinner(spinnerListSt, R.array.FuelConsumption);
                    if (pozDr < adapter.getCount() && pozSt < adapter.getCount()) {
                        spinnerListDr.setSelection(pozDr);
                        spinnerListSt.setSelection(pozSt);
                    }
                    temp = coefFuel;
                }
                // Existing text in the fields is not converted again here; new values appear only
                // on the next edit.
                break;
            case R.id.sStanga:
                // Read from the spinner itself rather than the position argument; both refer to
                // the same selection.
                pozSt = spinnerListSt.getSelectedItemPosition();
                break;
            case R.id.sDreapta:
                pozDr = spinnerListDr.getSelectedItemPosition();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Restores a selection when a spinner reports none: the category goes back to its first
        // entry.
        int ListaAleasa = adapterView.getId();

        switch (ListaAleasa) {
            case R.id.sCategorie:
                spinnerCategory.setSelection(0);
                break;
            case R.id.sStanga:
                // A stored position other than -1 sends the spinner to its first item; otherwise
                // the stored value is passed to setSelection. The right side below follows the
                // same rule.
                if (pozSt != -1) {
                    spinnerListSt.setSelection(0);
                } else {
                    spinnerListSt.setSelection(pozSt);
                }
                break;
            case R.id.sDreapta:
                if (pozDr != -1) {
                    spinnerListDr.setSelection(0);
                } else {
                    spinnerListDr.setSelection(pozDr);
                }
                break;
        }
    }

    /** ADMOB */
    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle call to the ad view so its loading and refreshing follow the
        // activity.
        adView.pause();
    }

    /** ADMOB */
    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    /** ADMOB */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }

    /** Salvare stare la diverse evenimente de lifecycle. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save UI state changes to the savedInstanceState.
        outState.putInt("categ", spinnerCategory.getSelectedItemPosition());
        // Each key written here is read back under the same name in onRestoreInstanceState.
        outState.putInt("st", spinnerListSt.getSelectedItemPosition());
        outState.putInt("dr", spinnerListDr.getSelectedItemPosition());
        // For the temperature category temp is null, and it is stored and restored as null,
        // keeping tradu on the formula branch.
        outState.putDoubleArray("temp", temp);
        outState.putInt("pozSt", pozSt);
        outState.putInt("pozDr", pozDr);
        outState.putString("valst", etSt.getText().toString());
        outState.putString("valdr", etDr.getText().toString());

    }

    /** Restaurare stare la diverse evenimente de lifecycle. */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Spinners are set first, then temp and the positions, then the texts. Both fields still
        // have the watcher attached, so setting their text runs it with the restored coefficients
        // and positions.
        spinnerCategory.setSelection(savedInstanceState.getInt("categ"));
        spinnerListSt.setSelection(savedInstanceState.getInt("st"));
        spinnerListDr.setSelection(savedInstanceState.getInt("dr"));
        temp = savedInstanceState.getDoubleArray("temp");
        pozSt = savedInstanceState.getInt("pozSt");
        pozDr = savedInstanceState.getInt("pozDr");
        etSt.setText(savedInstanceState.getString("valst"));
        etDr.setText(savedInstanceState.getString("valdr"));

    }

    /** Optiuni meniu. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        // Four items open a web or store address with ACTION_VIEW, wrapped in a chooser so the
        // user picks the app. Exit finishes the activity, and each of these returns true.
        switch (item.getItemId()) {
            case R.id.menuMetricPlus:
                String url = "market://details?id=com.example.metricconverterplus";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The chooser shows its title as "Select" and is used in place of any default
                // handler for the link.
                Intent chooser = Intent.createChooser(intent, "Select");
                startActivity(chooser);
                break;
            case R.id.menuAbout:
                url = "http://www.converter-maker.example/";
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                chooser = Intent.createChooser(intent, "Select");
                startActivity(chooser);
                break;
            case R.id.menuMoreApps:
                url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                chooser = Intent.createChooser(intent, "Select");
                startActivity(chooser);
                break;
            case R.id.menuContact:
                url = "http://www.converter-maker.example/contact/";
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                chooser = Intent.createChooser(intent, "Select");
                startActivity(chooser);
                break;
            case R.id.menuExit:
                finish();
                break;
            default:
                // Items not handled here are passed to the base class, and its result is returned.
                result = super.onOptionsItemSelected(item);
        }

        return result;

    }
}

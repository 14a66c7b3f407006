/*
 * Shows a searchable list of countries, sorted by name, loaded through a batch request, and saves
 * the tapped country and its currency as the user's choice. onResume calls fetchCountries. That
 * method cancels any earlier batch, records the current country and currency, and registers a
 * countries request whose callback fills countries. It then executes the batch, and onFinished
 * calls showCountries to build the adapter. dataLoaded stops later resumes from fetching again
 * until onNewIntent clears it, and onPause cancels the running batch. List clicks update the
 * selection and save it through applySelection, asking first when the cart has items and the
 * country changes.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.response.CountriesResponse;

import unnamed.AnalyticsTracker;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.CountryAdapter;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.ApiRequests;
import unnamed.ApiCallback;
import unnamed.ShippingDialog;
import unnamed.StringUtils;

public class ActivityCountry extends ActivitySideMenu {

    private static final Logger logger = new Logger(ActivityCountry.class);

    private EditText searchField;
    private TextWatcher searchWatcher;
    private ListView countryList;

    /**
     * The one batch this screen tracks. It is cancelled before a new one replaces it and again in
     * onPause.
     */
    private BatchRequest fetchTask;
    /**
     * Set only after a fetch returns a non-empty list. While it is true, fetchCountries does
     * nothing, so later resumes keep the list shown.
     */
    private boolean dataLoaded;

    private List<Country> countries;

    /**
     * The selection being edited. It is seeded from the stored country and currency at fetch time
     * and changed by list clicks, and applySelection saves it only when both parts are non-null.
     */
    private Country selectedCountry;
    private Currency selectedCurrency;

    /**
     * Loads the list unless dataLoaded is set. The steps run in a Runnable handed to
     * DisplayUtils.runInBackground.
     */
    private void fetchCountries() {
        if (dataLoaded) return;

        DisplayUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                closeSideMenu();

                // An earlier batch still running is cancelled, so it cannot finish after fetchTask
                // has been replaced.
                if (fetchTask != null)
                    fetchTask.cancel();

                showLoading();

                // Get currently set country and currency
                selectedCountry = getCurrentCountry();
                selectedCurrency = getSelectedCurrency();

                // onFinished reads countries, which the response callback below fills in. That
                // callback has to be attached to this task before execute().
                fetchTask = new BatchRequest(ActivityCountry.this) {
                    @Override
                    public void onFinished() {
                        // A failed or empty fetch leaves dataLoaded false, so the next onResume
                        // tries again.
                        if (DisplayUtils.isEmpty(countries)) {
                            ConfirmDialogs.showFetchError(ActivityCountry.this);
                            logger.error("Something was not fetched by batch API call.");
                            return;
                        }

                        logger.info("Data fetched successfully.");

                        dataLoaded = true;

                        showCountries();
                    }

                    @Override
                    public void onCancelled() {
                        // A cancelled batch closes the screen instead of leaving it on the loading
                        // state.
                        finish();

                    }
                };
                // fetch countries for country selection list
                ApiRequests.fetchCountries(fetchTask, ActivityCountry.this, new ApiCallback<CountriesResponse>() {
                    @Override
                    public void onResponse(CountriesResponse response) {
                        countries = response.getCountries();
                    }
                });

                // Executed only after the countries request has been registered on it, so that
                // request is part of the batch.
                fetchTask.execute();

                refreshSideMenu();
            }
        });
    }

    /**
     * Sorts countries in place with String.compareTo, which compares character codes. So "Austria"
     * comes before "Brazil", but a name starting in lowercase sorts after every name starting in
     * uppercase. It then installs the adapter, reapplies any search text and, when a country is
     * already set, shows the shipping dialog.
     */
    private void showCountries() {
        // Sort countries alphabetically
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country c1, Country c2) {
                return c1.getName().compareTo(c2.getName());
            }
        });

        countryList.setAdapter(new CountryAdapter(ActivityCountry.this, countries));

        // A query typed while the list was loading filters the new adapter too.
        if (StringUtils.isNotEmpty(searchField.getText().toString())) {
            ((CountryAdapter) countryList.getAdapter()).getFilter().filter(searchField.getText());
        }
        // When a country is already set, the dialog names it. A positive answer closes the screen
        // without saving anything, so the stored choice stays. Otherwise the list stays open for
        // picking.
        if (selectedCountry != null) {
            ShippingDialog countriesDialog = new ShippingDialog();
            countriesDialog.setMessage(getString(R.string.shipping_to, selectedCountry.getName()));
            countriesDialog.setListener(new ConfirmDialogs.Callback() {
                @Override
                public void onResult(boolean result) {
                    if(result) {
                        finish();
                    }
                }
            });
            countriesDialog.show(getSupportFragmentManager(), ActivityCountry.class.getName());
        }
    }

    /**
     * Saves both parts, clears the PLAY_VIDEO preference and closes the screen. commit() writes
     * the preference synchronously, before finish runs.
     */
    private void applySelection() {
        if (selectedCountry == null || selectedCurrency == null) return;

        setCountry(selectedCountry);
        setCurrency(selectedCurrency);

        getPrefs().edit()
                .putBoolean("PLAY_VIDEO", false)
                .commit();

        finish();
    }

    @Override
    public void onClickClearText(View v) {
        // Setting empty text fires onTextChanged, which refilters the adapter with an empty query.
        searchField.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        findViewById(R.id.layout_back_button).setOnClickListener(this);

        countryList = findViewById(R.id.listview_choose_country);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country country = (Country) countryList.getAdapter().getItem(position);

                // Switching to another country while items exist asks for confirmation first
                boolean needsConfirmation = selectedCountry != null &&
                        country != null &&
                        !country.getCode().equals(selectedCountry.getCode()) &&
                        getCart().getItems().size() > 0;

                // Example: the stored country is X, the cart holds 2 items and the user taps Y.
                // The selection becomes Y at once, and the dialog's answer either saves Y or puts
                // X back.
                if (needsConfirmation) {
                    final Country previousCountry = selectedCountry;
                    final Currency previousCurrency = selectedCurrency;
                    ConfirmDialogs.showConfirm(ActivityCountry.this, getString(R.string.change_country_notification), new ConfirmDialogs.Callback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                applySelection();
                            } else {
                                // A declined change keeps the earlier choice for the next click.
                                selectedCountry = previousCountry;
                                selectedCurrency = previousCurrency;
                            }
                        }
                    });
                    // Set after the dialog is shown but before it is answered, so confirming saves
                    // the tapped country through applySelection.
                    selectedCountry = country;
                    selectedCurrency = selectedCountry.getCurrency();
                } else {
                    // Reached when nothing was selected, the same country was tapped again or the
                    // cart is empty, so the tap is saved without asking.
                    selectedCountry = country;
                    selectedCurrency = selectedCountry.getCurrency();
                    applySelection();
                }
            }
        });

        searchWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first successful fetch. A query typed before
                // then is applied by showCountries.
                if(countryList.getAdapter() != null)
                    ((CountryAdapter)countryList.getAdapter()).getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchField = findViewById(R.id.edittext_search);
        searchField.addTextChangedListener(searchWatcher);
        // A Done action, IME_NULL or an Enter key event ends the search: focus is cleared and the
        // keyboard hidden. Returning true consumes only those, and every other action passes
        // through.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean done = false;

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    done = true;

                } else if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        done = true;
                }
                if (done) {
                    v.clearFocus();
                    DisplayUtils.hideKeyboard(ActivityCountry.this, searchField);
                }

                return done;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher that onCreate added.
        searchField.removeTextChangedListener(searchWatcher);

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent makes the next onResume fetch the list again.
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops an unfinished fetch when the screen leaves the foreground. onResume starts a new
        // one if the list never loaded.
        if (fetchTask != null)
            fetchTask.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance(this).trackScreen("Select Country");

        // Called on every resume, but it returns at once once dataLoaded is set.
        fetchCountries();
    }

}

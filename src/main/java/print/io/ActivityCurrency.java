/*
 * Shows a searchable list of currencies loaded through a batch request, and saves the tapped
 * currency before closing with RESULT_OK. onResume calls fetchCurrencies, which cancels any
 * earlier batch, registers a currencies request whose callback fills currencies, and executes the
 * batch. onFinished then calls showCurrencies. dataLoaded stops later resumes from refetching
 * until onNewIntent clears it, and onPause cancels the running batch.
 */
package print.io;

import android.app.Activity;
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

import java.util.List;

import print.io.beans.Currency;
import print.io.beans.response.CurrenciesResponse;

import unnamed.AnalyticsTracker;
import unnamed.BatchRequest;
import unnamed.CurrencyAdapter;
import unnamed.DisplayUtils;
import unnamed.ConfirmDialogs;
import unnamed.Logger;
import unnamed.ApiRequests;
import unnamed.ApiCallback;

public class ActivityCurrency extends ActivitySideMenu {

    private static final Logger logger = new Logger(ActivityCurrency.class);

    private EditText searchField;
    private TextWatcher searchWatcher;
    private ListView currencyList;

    /**
     * The one batch this screen tracks. It is cancelled before a new one replaces it and in
     * onPause.
     */
    private BatchRequest fetchTask;
    /**
     * True only after a fetch returned a non-empty list. While it is true, resumes skip fetching.
     */
    private boolean dataLoaded;

    private List<Currency> currencies;

    /**
     * Loads the list unless dataLoaded is set. The steps run in a Runnable handed to
     * DisplayUtils.runInBackground.
     */
    private void fetchCurrencies() {
        if (dataLoaded) return;

        DisplayUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                closeSideMenu();

                // An earlier batch still running is cancelled before fetchTask is replaced.
                if (fetchTask != null)
                    fetchTask.cancel();

                showLoading();

                // onFinished checks currencies, which the response callback below fills in. That
                // callback is attached before execute().
                fetchTask = new BatchRequest(ActivityCurrency.this) {
                    @Override
                    public void onFinished() {
                        // An empty result shows an error and leaves dataLoaded false, so the next
                        // onResume retries.
                        if (DisplayUtils.isEmpty(currencies)) {
                            ConfirmDialogs.showFetchError(ActivityCurrency.this);
                            logger.error("Something was not fetched by batch API call.");
                            return;
                        }

                        logger.info("Data fetched successfully.");

                        dataLoaded = true;

                        showCurrencies();
                    }

                    @Override
                    public void onCancelled() {
                        // A cancelled batch closes the screen rather than leaving it on the
                        // loading state.
                        finish();

                    }
                };
                // fetch currencies for currency selection list
                ApiRequests.fetchCurrencies(fetchTask, ActivityCurrency.this, new ApiCallback<CurrenciesResponse>() {
                    @Override
                    public void onResponse(CurrenciesResponse response) {
                        currencies = response.getCurrencies();
                    }
                });

                // Executed only after the currencies request has been registered on it.
                fetchTask.execute();

                refreshSideMenu();
            }
        });
    }

    private void showCurrencies() {
        // Unlike the country list, this keeps the order in which the response gave the currencies.
        currencyList.setAdapter(new CurrencyAdapter(ActivityCurrency.this, currencies));
    }

    @Override
    public void onClickClearText(View v) {
        // Setting empty text fires onTextChanged, which refilters the adapter with an empty query.
        searchField.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);

        findViewById(R.id.layout_back_button).setOnClickListener(this);

        currencyList = findViewById(R.id.listview_choose_currency);
        currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Currency currency = (Currency) currencyList.getAdapter().getItem(position);

                // A null item is ignored and the screen stays open.
                if (currency != null) {
                    setCurrency(currency);
                    // RESULT_OK tells a caller that used startActivityForResult that a currency
                    // was chosen.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        searchWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first successful fetch, so text typed earlier
                // does not filter anything.
                if(currencyList.getAdapter() != null)
                    ((CurrencyAdapter)currencyList.getAdapter()).getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchField = findViewById(R.id.edittext_search);
        searchField.addTextChangedListener(searchWatcher);
        // A Done action, IME_NULL or an Enter key event ends the search by clearing focus and
        // hiding the keyboard. Returning true consumes only those actions.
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
                    DisplayUtils.hideKeyboard(ActivityCurrency.this, searchField);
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

        // A new intent makes the next onResume fetch again.
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops an unfinished fetch when the screen leaves the foreground.
        if (fetchTask != null)
            fetchTask.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance(this).trackScreen("Select Currency");

        // Returns at once when the list is already loaded.
        fetchCurrencies();
    }

}

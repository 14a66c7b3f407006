package print.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.cart.ShoppingCart;
import print.io.superactivities.SuperActivity;

import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;

/**
 * Base of the SDK screens: the selected country and currency, the saved cart, the loading indicator
 * and the loading hooks. The hooks may be called from any thread.
 */
public class ActivitySideMenu extends SuperActivity implements View.OnClickListener {

    private static final String PREFS = "print_io";
    private static final String KEY_COUNTRY = "COUNTRY";
    private static final String KEY_CURRENCY = "CURRENCY";
    private static final String KEY_CART = "CART";
    private static final String DEFAULT_COUNTRY = "{\"Name\":\"United States\",\"Code\":\"US\",\"MeasurementCode\":\"in\","
            + "\"Currency\":{\"Name\":\"US Dollar\",\"Code\":\"USD\",\"Format\":\"${1}\"}}";

    protected LayoutInflater layoutInflater;
    protected LayoutInflater inflater;
    private ShoppingCart cart;
    private ProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutInflater = LayoutInflater.from(this);
        inflater = layoutInflater;
        super.onCreate(savedInstanceState);
    }

    /** First loading hook: gets the screen ready for a load by dropping the soft keyboard. */
    protected void closeSideMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View focus = getCurrentFocus();
                if (focus != null) {
                    DisplayUtils.hideKeyboard(ActivitySideMenu.this, focus);
                }
            }
        });
    }

    /** Second loading hook: shows the loading indicator; the batch hides it when it ends. */
    protected void showLoading() {
        setLoadingVisible(true);
    }

    /** Third loading hook, run while the batch is still running: refreshes the cart count. */
    protected void refreshSideMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateOverlayCount();
            }
        });
    }

    protected void showProgress() {
        setLoadingVisible(true);
    }

    protected void hideProgress() {
        setLoadingVisible(false);
    }

    /** Shows or hides a spinner over the centre of the screen. */
    public void setLoadingVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView == null) {
                    loadingView = new ProgressBar(ActivitySideMenu.this);
                }
                if (visible && loadingView.getParent() == null) {
                    ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Shows the number of cart items where the screen has the count view. */
    protected void updateOverlayCount() {
        TextView count = findViewById(R.id.textview_overlay_num_items);
        if (count != null) {
            count.setText(String.valueOf(getCart().getItems().size()));
        }
    }

    public SharedPreferences getPrefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored country, null when none was chosen. */
    protected Country getCurrentCountry() {
        String json = getPrefs().getString(KEY_COUNTRY, null);
        return json != null ? new Gson().fromJson(json, Country.class) : null;
    }

    /** The stored country, United States when none was chosen. */
    public Country getSelectedCountry() {
        Country country = getCurrentCountry();
        if (country != null) {
            return country;
        }
        try {
            return new Country(new JSONObject(DEFAULT_COUNTRY));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored currency, US dollars when none was chosen. */
    public Currency getSelectedCurrency() {
        Currency currency = Currency.fromJson(getPrefs().getString(KEY_CURRENCY, null));
        return currency != null ? currency : getSelectedCountry().getCurrency();
    }

    public void setCountry(Country country) {
        getPrefs().edit().putString(KEY_COUNTRY, new Gson().toJson(country)).commit();
    }

    public void setCurrency(Currency currency) {
        getPrefs().edit().putString(KEY_CURRENCY, currency.toJson()).commit();
    }

    /** The cart saved in the preferences; the same object until the screen is gone. */
    public synchronized ShoppingCart getCart() {
        if (cart == null) {
            cart = new ShoppingCart(getPrefs().getString(KEY_CART, null));
        }
        return cart;
    }

    /** Drops the cart read earlier, so the next getCart() reads the saved one again. */
    protected synchronized void reloadCart() {
        cart = null;
    }

    public synchronized void persistCart() {
        getPrefs().edit().putString(KEY_CART, getCart().toJson()).commit();
    }

    /** Called when the user leaves the screen with the back view. */
    protected void onNavigateAway() {
        closeSideMenu();
    }

    /** The back view. */
    @Override
    public void onClick(View v) {
        onNavigateAway();
        onBackPressed();
    }

    public void onClickHelp(View v) {
        ConfirmDialogs.showHelp(this, getString(R.string.help_text_default), getString(R.string.help_title));
    }

    /** Clears the text of the focused search field. */
    public void onClickClearText(View v) {
        View focus = getCurrentFocus();
        if (focus instanceof EditText) {
            ((EditText) focus).setText("");
        }
    }

    /** False once the screen is closing, so late taps start nothing. */
    protected boolean canProceed() {
        return !isFinishing();
    }
}

/*
 * Lists currencies in the name-filter adapter: getName gives the bare name and getRowText the text
 * for a row.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.Currency;

public class CurrencyAdapter extends NameFilterAdapter<Currency> {

    public CurrencyAdapter(Context context, List<Currency> currencies) {
        super(context, currencies);
    }

    @Override
    protected String getName(Currency currency) {
        return currency.getName();
    }

    /**
     * For example, name "Euro" with code "EUR" gives "Euro (EUR)".
     */
    @Override
    protected String getRowText(Currency currency) {
        return currency.getName() + " (" + currency.getCode() + ")";
    }
}

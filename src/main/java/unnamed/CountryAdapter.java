/*
 * Lists countries in the name-filter adapter, with each country's name as its name.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.Country;

public class CountryAdapter extends NameFilterAdapter<Country> {

    public CountryAdapter(Context context, List<Country> countries) {
        super(context, countries);
    }

    @Override
    protected String getName(Country country) {
        return country.getName();
    }
}

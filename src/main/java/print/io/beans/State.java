/*
 * Models a state or province as a name, a short code and a count, built from a JSON object, a Gson
 * string or the bundled states raw resource. loadStates reads the whole resource into a string,
 * parses its "States" array and creates a State for each object entry. filterStates then splits
 * that list by country through isAmerica, which depends only on count. toString and fromJsonString
 * both use Gson, so text produced by one can be read back by the other.
 */
package print.io.beans;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;

import unnamed.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class State {

    private String name;
    private String code;
    private int count;

    /**
     * The default is Alabama with count 0, which isAmerica treats as US; fromJsonString falls back
     * to it.
     */
    public State() {
        name = "Alabama";
        code = "AL";
        count = 0;
    }

    public State(String name, String code, int count) {
        this.name = name;
        this.code = code;
        this.count = count;
    }

    /**
     * Missing keys give count 0 and empty name and code through optInt and optString; the code
     * comes from the "abbr" key.
     */
    public State(JSONObject json) {
        count = json.optInt("count");
        name = json.optString("name");
        code = json.optString("abbr");
    }

    /**
     * Returns a new list, which is empty when stateList is null or when the country code matches
     * neither US nor CA. For example, an entry with count 10 is kept for US, and one with count 55
     * is kept for CA.
     */
    public static List<State> filterStates(List<State> stateList, String countryCode) {
        List<State> filteredList = new ArrayList<State>();

        if (stateList != null) {
            boolean us = CountryCode.US.equalsCode(countryCode);
            boolean ca = CountryCode.CA.equalsCode(countryCode);

            for (State state : stateList) {
                if (us && state.isAmerica()) {
                    filteredList.add(state);
                } else if (ca && !state.isAmerica()) {
                    filteredList.add(state);
                }
            }
        }

        return filteredList;
    }

    /**
     * Null or empty input, or JSON that Gson rejects, yields the default Alabama state instead of
     * throwing. Gson maps by field name, so the code key here is "code", not "abbr".
     */
    public static State fromJsonString(String json) {
        if (StringUtils.isEmpty(json)) {
            return new State();
        }

        try {
            return new Gson().fromJson(json, State.class);
        } catch (JsonParseException e) {
            return new State();
        }
    }

    public static ArrayList<State> loadStates(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.states);
        Writer writer = new StringWriter();

        // Copies the resource in 1024-char chunks into the StringWriter, decoding it as UTF-8.
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            inputStream.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String statesJson = writer.toString();

        ArrayList<State> states = null;

        try {
            JSONObject jRoot = new JSONObject(statesJson);

            if (jRoot == null) {
                return null;
            }

            // Returns null when the root has no "States" array, and states stays null if parsing
            // throws a JSONException, so callers must handle null as well as a list.
            JSONArray jArr = jRoot.optJSONArray("States");
            if (jArr == null) {
                return null;
            }

            int jArrLen = jArr.length();

            states = new ArrayList<State>(jArrLen);

            for (int i = 0; i < jArrLen; i++) {
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                JSONObject jObj = jArr.optJSONObject(i);
                if (jObj != null) {
                    states.add(new State(jObj));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return states;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    // Entries numbered below 51 are US states; the rest are treated as Canadian
    public boolean isAmerica() {
        return (count < 51);
    }

    @Override
    public String toString() {
        // Serializes name, code and count with Gson, in the format that fromJsonString reads.
        return new Gson().toJson(this);
    }
}

/*
 * Fetches the shop's stores, lists their names and returns the tapped store to the calling
 * activity as its result. The fetch callback replaces storesArray and builds the rows from it in
 * the same order, so a tapped position indexes the matching store. Nothing is set as the result
 * until a tap succeeds, so leaving any other way gives the caller Android's default canceled
 * result.
 */
package vs.com.istreetbazaar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vs.com.istreetbazaar.util.Constants;

/**
 * Lists every store by name. Picking one returns RESULT_OK with its latitude, longitude, name and
 * address, which StoreLocatorActivity shows on the map.
 */
public class StoreLocatorList extends Activity
{
    ListView storesList;
    /**
     * Empty until a fetch succeeds; taps are only possible after that, because the list gets its
     * adapter in the same callback.
     */
    JSONArray storesArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_locator_list);
        storesList = (ListView) findViewById(R.id.storesList);
        storesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    JSONObject store = storesArray.getJSONObject(position);
                    Intent data = new Intent();
                    // getDouble and getString throw JSONException when a key is missing or can't
                    // be converted; the catch only logs it, so the screen stays open without a
                    // result.
                    data.putExtra("latitude", store.getDouble("latitude"));
                    data.putExtra("longitude", store.getDouble("longitude"));
                    data.putExtra("name", store.getString("name"));
                    data.putExtra("address", store.getString("address"));
                    // The result is set before finish so that it travels back with the closing
                    // activity.
                    setResult(RESULT_OK, data);
                    finish();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        fetchStores();
    }

    private void fetchStores()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        // Only this one response is read, and no further pages are requested, so at most the
        // objects it returns are listed.
        client.get(this, Constants.BASE_URL + "/api/v1/store/?limit=1000", new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    // storesArray is replaced before the loop, so a store without a name stops the
                    // loop with the new array kept but no adapter set, and the list stays empty.
                    storesArray = response.getJSONArray("objects");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(StoreLocatorList.this, android.R.layout.simple_list_item_1);
                    for (int i = 0; i < storesArray.length(); i++)
                    {
                        adapter.add(storesArray.getJSONObject(i).getString("name"));
                    }
                    storesList.setAdapter(adapter);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                Toast.makeText(getApplicationContext(), "Failed to load stores", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Toast.makeText(getApplicationContext(), "Failed to load stores", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

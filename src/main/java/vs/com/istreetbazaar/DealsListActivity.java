/*
 * Shows the shop's deals in a list filled from the shop API, and opens a tapped deal's details or
 * the FAQ. onCreate attaches a DealsListAdapter and then starts fetchDeals, whose success callback
 * hands the response's "objects" array to that same adapter. The click listener later reads the
 * tapped entry back from the adapter and passes it on as JSON text in the "json" extra.
 * Constants.BASE_URL is read when the request is built, so it must be set before onCreate runs.
 */
package vs.com.istreetbazaar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import vs.com.istreetbazaar.util.Constants;

/**
 * Launcher: lists the shop's deals. A tap opens the deal's details; the FAQ button opens the FAQ.
 */
public class DealsListActivity extends Activity
{
    ListView dealsList;
    DealsListAdapter dealsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_list);
        dealsList = (ListView) findViewById(R.id.dealsList);
        dealsListAdapter = new DealsListAdapter(this);
        dealsList.setAdapter(dealsListAdapter);
        dealsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    Intent i = new Intent(DealsListActivity.this, DealDetailsActivity.class);
                    // JSONArray.get throws JSONException for a position outside the array; the
                    // catch only logs it, so no details screen opens.
                    i.putExtra("json", dealsListAdapter.getDealsArray().get(position).toString());
                    startActivity(i);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        fetchDeals();
    }

    private void fetchDeals()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 30000 is thirty seconds.
        client.setTimeout(30000);
        client.get(this, Constants.BASE_URL + "/api/v1/deal/", new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    // A response without an "objects" array throws here and is only logged: the
                    // list keeps its earlier contents and no toast appears.
                    dealsListAdapter.setDealsArray(response.getJSONArray("objects"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                // Both failure overloads show the same toast; this one receives a JSON error body,
                // and the other a non-JSON one.
                Toast.makeText(getApplicationContext(), "Failed to load deals", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Toast.makeText(getApplicationContext(), "Failed to load deals", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void handleFAQ(View view)
    {
        startActivity(new Intent(this, FAQActivity.class));
    }
}

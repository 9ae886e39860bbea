/*
 * Shows one deal that arrives as a JSON string in the "json" intent extra, and lets the user page
 * through its images and share it. init parses that string once into dealObject. It then fills the
 * title, description, HTML features, struck-through MRP, selling price and whole-number discount.
 * It also wires a ViewPager to a PagerAdapter holding the deal's "dealimages" array, with a circle
 * indicator under it. The left and right handlers move that pager one page at a time, and the
 * share handlers read dealObject again to build their messages. A Flurry session is opened in
 * onStart and closed in onStop, so the two calls stay paired over the visible lifetime.
 */
package vs.com.istreetbazaar;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager fragment's interaction listener so its fragments can call back, though the
 * callback does nothing here.
 */
public class DealDetailsActivity extends FragmentActivity implements PagerFragment.OnFragmentInteractionListener
{

    TextView titleTV;
    TextView descriptionTV;
    WebView featuresWV;
    TextView mrpField;
    TextView actualPriceField;
    TextView discountView;


    /**
     * Shared between init, which sets it up, and handleLeft/handleRight, which read and move its
     * current page.
     */
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Parsed deal, set once in init and read again by handleShare and handleGotIt; it stays null
     * if the extra cannot be parsed.
     */
    JSONObject dealObject;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_details);

        // All view lookup and data binding happen in init, after setContentView, because
        // findViewById needs the inflated layout.
        init();
    }

    private void init()
    {
        // Replaces the action bar's icon and title with the deals_title layout as a custom view.
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.deals_title, null);
        mActionBar.setCustomView(mCustomView);
        View v = mActionBar.getCustomView();
        // Stretches the custom view to fill the bar in both directions instead of keeping its
        // default wrap size.
        v.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);

        titleTV = (TextView) findViewById(R.id.titleTV);
        descriptionTV = (TextView) findViewById(R.id.descriptionTV);

        mrpField = (TextView) findViewById(R.id.mrp_field);
        actualPriceField = (TextView) findViewById(R.id.actual_price_field);
        discountView = (TextView) findViewById(R.id.discountView);

        // A single span instance, attached to the MRP text only.
        final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

        featuresWV = (WebView) findViewById(R.id.featuresWV);

        try
        {
            dealObject = new JSONObject(getIntent().getStringExtra("json"));

            titleTV.setText(dealObject.getString("title"));
            descriptionTV.setText(dealObject.getString("description"));
            // The features field is HTML markup, rendered in the WebView rather than shown as
            // plain text.
            featuresWV.loadData(dealObject.getString("features_html"), "text/html", "UTF-8");

            // BufferType.SPANNABLE makes getText return a Spannable, which the cast below needs;
            // with the default buffer type that cast would fail.
            mrpField.setText("MRP Rs." + dealObject.getString("mrp") + "/-", TextView.BufferType.SPANNABLE);
            // The discount string is parsed as a float and cut to an int, so "12.75" shows as "12
            // % OFF"; the fraction is dropped, not rounded.
            discountView.setText(String.valueOf((int) Float.parseFloat(dealObject.getString("discount"))) + " % OFF");

            Spannable spannable = (Spannable) mrpField.getText();
            // Strikes out the whole MRP label, from index 0 to its full length, so for "MRP
            // Rs.999/-" every character is crossed out.
            spannable.setSpan(STRIKE_THROUGH_SPAN, 0, mrpField.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actualPriceField.setText("iSB Price Rs." + dealObject.getString("price") + "/-");
        }
        catch (JSONException e)
        {
            // Any missing key ends the binding at that field, and the fields after it keep their
            // layout defaults.
            e.printStackTrace();
        }


        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // The adapter starts with an empty image array, so the pager has zero pages until
        // setImages runs below.
        mPager.setAdapter(mPagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.titles);
        indicator.setViewPager(mPager);

        // Density turns dp into pixels: with density 2.0, the 5 dp radius becomes 10 px and the 1
        // dp stroke becomes 2 px.
        final float density = getResources().getDisplayMetrics().density;
        indicator.setBackgroundColor(0xffffff);
        indicator.setRadius(5 * density);
        indicator.setPageColor(0xffffffff);
        indicator.setFillColor(0xffd74228);
        indicator.setStrokeColor(0xffd74228);
        indicator.setStrokeWidth(1 * density);

        try
        {
            // Hands the image array to the adapter, which calls notifyDataSetChanged so the pager
            // and indicator rebuild their pages.
            mPagerAdapter.setImages(dealObject.getJSONArray("dealimages"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.deal_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void handleLeft(View view)
    {
        // Steps back one page unless the pager is already on the first page (index 0); the view
        // argument is not read.
        if(mPager.getCurrentItem()!=0)
        {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    public void handleRight(View view)
    {
        // Steps forward unless the pager is on the last index, images.length() - 1; with 3 images,
        // index 2 is the end and nothing moves.
        if(mPager.getCurrentItem()!= mPagerAdapter.getImages().length() - 1)
        {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    public void handleLoc(View view)
    {
        // Opens the store locator screen without passing any deal data.
        Intent i = new Intent(DealDetailsActivity.this,StoreLocatorActivity.class);
        startActivity(i);
    }

    public void handleShare(View view)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The message is built from the title, price and discount, with the discount cut to a
        // whole number as in init.
        try
        {
            String shareString = "Check out this deal at iStreet Bazaar store - " + dealObject.getString("title") + " at "
                + dealObject.getString("price") + " with " +
                String.valueOf((int) Float.parseFloat(dealObject.getString("discount")))
                + "% discount! Buy the product at your nearest iStreet Bazaar store. To find the store, " +
                "download the iStreet Bazaar Mobile Application from the Google Play Store";
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The chooser opens even if building the text failed; in that case the intent carries no
        // EXTRA_TEXT.
        startActivity(Intent.createChooser(shareIntent, "Select the app"));
    }

    public void handleGotIt(View view)
    {
        // Starts empty so that, if a JSON field is missing, the share still goes ahead with empty
        // text instead of no extra at all.
        String gotItString = "";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        try
        {
            // Differs from handleShare in wording, in the "Rs. " prefix before the price, and in a
            // trailing link.
            gotItString = "Great offer at iStreet Bazaar store - " + dealObject.getString("title") + " at Rs. "
                + dealObject.getString("price") + " with " +
                String.valueOf((int) Float.parseFloat(dealObject.getString("discount")))
                + "% discount! To buy this visit your nearest iStreet Bazaar store. " +
                "Find the store by downloading the iStreet Bazaar Mobile Application from the Google Play Store" +
                " http://goo.gl/2ugA4m";
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, gotItString);
        startActivity(Intent.createChooser(shareIntent, "Select the app"));
    }

    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // init runs before onStartSession, and the same key is given to both calls.
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Ends the session that onStart opened; super.onStop is called first.
        FlurryAgent.onEndSession(this);
    }
}

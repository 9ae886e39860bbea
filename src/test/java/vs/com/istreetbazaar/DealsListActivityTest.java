/*
 * Robolectric tests of DealsListActivity and the FAQ it opens, run against a local ShopApiServer
 * whose URL each test puts into the static Constants.BASE_URL. They check the deal rows and their
 * thumbnails, the details intent sent on a tap, the toast when the request fails, and the FAQ's
 * questions and answers.
 */
package vs.com.istreetbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vs.com.istreetbazaar.StoreLocatorActivityTest.idleUntil;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopApiServer;
import vs.com.istreetbazaar.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class DealsListActivityTest
{
    ShopApiServer server;

    @Before
    public void startServer() throws Exception
    {
        // The argument sets how many items a page holds, as in StoreLocatorActivityTest; 1000 is
        // far above the number of deals served here.
        server = new ShopApiServer(1000);
        // Set before each activity is built, because the fetch reads the URL during onCreate.
        Constants.BASE_URL = server.url();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOneRowPerDealAndATapOpensItsDetails() throws Exception
    {
        DealsListActivity activity = Robolectric.buildActivity(DealsListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.dealsList);
        // The server's answer arrives on the main looper, so the test idles it until all three
        // deals are rows.
        idleUntil(() -> list.getAdapter().getCount() == 3);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Smartphone X2", text(row, R.id.deal_name));
        assertEquals("6 inch dual SIM phone with 64 GB storage", text(row, R.id.deal_description));
        assertEquals("iSB Price Rs.9999/-", text(row, R.id.deal_price));
        assertEquals("23% OFF", text(row, R.id.discountView));
        // Compared by prefix, so only the URL part of the loader's key for this view is checked.
        String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.imageThumbnail));
        assertTrue(loading, loading.startsWith(server.url() + "/media/phone-front.png"));

        // Recycled for a deal without images, the row shows the placeholder, not the phone.
        final ImageView thumbnail = (ImageView) row.findViewById(R.id.imageThumbnail);
        // Waits until the real image has replaced the placeholder, so a placeholder seen after
        // rebinding can only come from the reset for a deal without images.
        idleUntil(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.product_placeholder);
        ((DealsListAdapter) list.getAdapter()).getDealsArray().getJSONObject(2).put("dealimages", new JSONArray());
        list.getAdapter().getView(2, row, list);
        assertEquals(R.drawable.product_placeholder, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        // Position 1 is the second deal, Mixer Grinder, whose JSON must arrive intact in the
        // details intent.
        list.performItemClick(null, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Mixer Grinder", new JSONObject(details.getStringExtra("json")).getString("title"));
    }

    @Test
    public void anHttpFailureToasts() throws Exception
    {
        // The extra path makes the deals URL unknown to the server, so the request fails with an
        // HTTP error.
        Constants.BASE_URL = server.url() + "/missing";
        Robolectric.buildActivity(DealsListActivity.class).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to load deals", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFaqButtonOpensEighteenQuestionsEachOpeningToItsAnswer()
    {
        DealsListActivity activity = Robolectric.buildActivity(DealsListActivity.class).setup().get();
        activity.handleFAQ(null);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        ExpandableListView list = (ExpandableListView) Robolectric.buildActivity(FAQActivity.class, faq).setup().get()
            .findViewById(R.id.faqList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(18, adapter.getGroupCount());
        assertEquals("1. What is iStreet Bazaar?", text(adapter.getGroupView(0, false, null, list), R.id.textView));
        // Returns true here because group 2 starts collapsed and this call expands it.
        assertTrue(list.expandGroup(2));
        assertEquals(1, adapter.getChildrenCount(2));
        assertTrue(text(adapter.getChildView(2, 0, true, null, list), R.id.textView).startsWith("Anyone.\n"));
    }
}

/*
 * Robolectric tests of DealDetailsActivity, each started with a deal's JSON text in the "json"
 * extra, as DealsListActivity sends it. They check the shown fields, the image pager's page count
 * and its stop at either end, the texts handed to the share chooser, the store map button, and how
 * long the analytics session lasts.
 */
package vs.com.istreetbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DealDetailsActivityTest
{
    /**
     * Three dealimages entries make three pager pages. The discount 33.7 is expected as 33 in
     * every text, so the fraction is dropped rather than rounded up to 34.
     */
    static final String DEAL = "{\"title\":\"Mixer Grinder\",\"description\":\"750 W mixer\",\"features_html\":\"<p>Three jars</p>\","
        + "\"mrp\":\"3499.00\",\"price\":\"2320.00\",\"discount\":\"33.7\","
        + "\"dealimages\":[{\"image\":\"/media/a.png\"},{\"image\":\"/media/b.png\"},{\"image\":\"/media/c.png\"}]}";

    static DealDetailsActivity open(String json)
    {
        Intent intent = new Intent().putExtra("json", json);
        // setup drives the activity through create, start and resume, so it is visible before any
        // assertion.
        return Robolectric.buildActivity(DealDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDealsFields()
    {
        DealDetailsActivity activity = open(DEAL);
        assertEquals("Mixer Grinder", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("750 W mixer", ((TextView) activity.findViewById(R.id.descriptionTV)).getText().toString());
        TextView mrp = (TextView) activity.findViewById(R.id.mrp_field);
        assertEquals("MRP Rs.3499.00/-", mrp.getText().toString());
        // One strikethrough span over the MRP text marks the crossed-out price.
        assertEquals(1, ((Spanned) mrp.getText()).getSpans(0, mrp.length(), StrikethroughSpan.class).length);
        assertEquals("iSB Price Rs.2320.00/-", ((TextView) activity.findViewById(R.id.actual_price_field)).getText().toString());
        assertEquals("33 % OFF", ((TextView) activity.findViewById(R.id.discountView)).getText().toString());
    }

    @Test
    public void pagerHoldsOnePagePerImageAndButtonsStopAtTheEnds()
    {
        DealDetailsActivity activity = open(DEAL);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // At page 0, left stays at 0; three rights from 0 stop at 2, the last of the three pages,
        // and one left then gives 1.
        activity.handleLeft(null);
        assertEquals(0, pager.getCurrentItem());
        activity.handleRight(null);
        activity.handleRight(null);
        activity.handleRight(null);
        assertEquals(2, pager.getCurrentItem());
        activity.handleLeft(null);
        assertEquals(1, pager.getCurrentItem());
    }

    static Intent sharedIntent(DealDetailsActivity activity)
    {
        // getNextStartedActivity removes the intent it returns, so a second call reads the next
        // one started, which the handleGotIt check relies on.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        return shared;
    }

    @Test
    public void shareAndGotItSendTheTextsBuiltFromTheDeal()
    {
        DealDetailsActivity activity = open(DEAL);
        activity.handleShare(null);
        // The price appears as given in the JSON, 2320.00, and the discount appears without its
        // fraction and without a space before the percent sign.
        assertEquals("Check out this deal at iStreet Bazaar store - Mixer Grinder at 2320.00 with 33% discount! Buy the product at "
            + "your nearest iStreet Bazaar store. To find the store, download the iStreet Bazaar Mobile Application from the "
            + "Google Play Store", sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));
        activity.handleGotIt(null);
        assertTrue(sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT)
            .startsWith("Great offer at iStreet Bazaar store - Mixer Grinder at Rs. 2320.00 with 33% discount!"));
    }

    @Test
    public void aDealLackingAFieldSharesNoTextAndGotItAnEmptyOne()
    {
        // Renaming the discount key leaves the deal without a discount field: the share chooser
        // then carries no text at all, while Got it sends an empty one.
        DealDetailsActivity activity = open(DEAL.replace("\"discount\"", "\"saving\""));
        activity.handleShare(null);
        assertFalse(sharedIntent(activity).hasExtra(Intent.EXTRA_TEXT));
        activity.handleGotIt(null);
        assertEquals("", sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void findAStoreOpensTheStoreMap()
    {
        DealDetailsActivity activity = open(DEAL);
        activity.handleLoc(null);
        assertEquals(StoreLocatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnalyticsSessionIsOpenWhileTheDealIsVisible()
    {
        ActivityController<DealDetailsActivity> controller =
            Robolectric.buildActivity(DealDetailsActivity.class, new Intent().putExtra("json", DEAL)).setup();
        assertTrue(FlurryAgent.isSessionActive(controller.get()));
        // The session opened by setup has to end once the activity is paused and stopped.
        controller.pause().stop();
        assertFalse(FlurryAgent.isSessionActive(controller.get()));
    }
}

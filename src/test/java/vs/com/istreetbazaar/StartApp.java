package vs.com.istreetbazaar;

import static vs.com.istreetbazaar.StoreLocatorActivityTest.idleUntil;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShopApiServer;
import vs.com.istreetbazaar.util.Constants;

/**
 * The start (README): the shop API stand-in on 127.0.0.1, then the launcher under Robolectric, the
 * host, printing each deal row the screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        ShopApiServer server = new ShopApiServer(1000);
        Constants.BASE_URL = server.url();
        final ListView list = (ListView) Robolectric.buildActivity(DealsListActivity.class).setup().get().findViewById(R.id.dealsList);
        idleUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.deal_name)).getText() + " | "
                + ((TextView) row.findViewById(R.id.deal_price)).getText() + " | "
                + ((TextView) row.findViewById(R.id.discountView)).getText());
        }
        server.stop();
    }
}

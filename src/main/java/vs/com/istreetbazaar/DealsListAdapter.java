/*
 * Binds a JSONArray of deals to list rows, with one row for each array element. Each row shows the
 * title, description, price cut to a whole number, whole-number discount and a thumbnail. The
 * thumbnail is the first entry of the deal's "dealimages" array, loaded by Universal Image Loader
 * with a placeholder image for the loading, failed and empty cases. setDealsArray swaps the whole
 * array and tells the list to redraw. getItem and getItemId return no real data, so callers read
 * deals through getDealsArray.
 */
package vs.com.istreetbazaar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vs.com.istreetbazaar.util.Constants;

public class DealsListAdapter extends BaseAdapter
{
    /**
     * Starts as an empty array, so getCount is 0 until setDealsArray is called.
     */
    JSONArray dealsArray = new JSONArray();


    public JSONArray getDealsArray() {
        return dealsArray;
    }

    public void setDealsArray(JSONArray dealsArray) {
        this.dealsArray = dealsArray;
        // Makes the attached list view ask for the count and rows again from the new array.
        notifyDataSetChanged();
    }

    /**
     * Static, so it is shared by all instances, and each new adapter replaces it with one from its
     * own context.
     */
    private static LayoutInflater inflater = null;

    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public DealsListAdapter(Context context)
    {
        inflater = (LayoutInflater) context.
            getSystemService(context.LAYOUT_INFLATER_SERVICE);


        imageLoader = ImageLoader.getInstance();
        // init runs on the shared ImageLoader singleton each time an adapter is built, with the
        // library's default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // resetViewBeforeLoading clears a reused row's old thumbnail before the new one loads; all
        // three fallbacks show product_placeholder.
        options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.product_placeholder)
            .showImageOnFail(R.drawable.product_placeholder)
            .showImageOnLoading(R.drawable.product_placeholder)
            .build();
    }

    @Override
    public int getCount() {
        return getDealsArray().length();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates a new row only when the list has none to reuse; a reused row keeps its old text
        // until it is overwritten below.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.deals_list_row, null);
        }

        JSONObject dealsObject = null;
        try {
            dealsObject = (JSONObject) getDealsArray().get(position);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // If the element could not be read, the row is returned unchanged, so a reused row would
        // still show the previous deal.
        if(dealsObject!=null)
        {
            TextView nameTV =(TextView)vi.findViewById(R.id.deal_name);
            TextView descriptionTV =(TextView)vi.findViewById(R.id.deal_description);
            TextView priceTV = (TextView)vi.findViewById(R.id.deal_price);
            TextView discountView = (TextView) vi.findViewById(R.id.discountView);
            ImageView thumbnail = (ImageView) vi.findViewById(R.id.imageThumbnail);

            try {
                nameTV.setText(dealsObject.getString("title"));
                descriptionTV.setText(dealsObject.getString("description"));
                // The price is cut to an int, so "1499.50" becomes "1499" between the label and
                // "/-".
                priceTV.setText("iSB Price Rs." + String.valueOf((int) Float.parseFloat(dealsObject.getString("price"))) + "/-");
                discountView.setText(String.valueOf((int) Float.parseFloat(dealsObject.getString("discount"))) + "% OFF");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {
                JSONArray images = dealsObject.getJSONArray("dealimages");
                if(images.length()>0)
                {
                    JSONObject imageObject = (JSONObject) images.get(0);
                    // Image paths are relative and are joined to Constants.BASE_URL.
                    String url = Constants.BASE_URL + imageObject.getString("image");
                    imageLoader.displayImage(url, thumbnail, options);
                }
                else
                {
                    // A null URI makes the loader show the empty-URI placeholder, which also
                    // replaces any image left on a reused row.
                    imageLoader.displayImage(null, thumbnail, options);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return vi;
    }
}

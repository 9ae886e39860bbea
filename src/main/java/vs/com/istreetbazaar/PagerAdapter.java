/*
 * Backs the deal image ViewPager with one PagerFragment per element of a JSONArray. Each page gets
 * the element's "image" value and an empty second argument. setImages replaces the array and
 * notifies the pager, so the page count follows getImages().length().
 */
package vs.com.istreetbazaar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Starts empty, so the pager shows zero pages until setImages is called.
     */
    JSONArray images = new JSONArray();

    public JSONArray getImages() {
        return images;
    }

    public void setImages(JSONArray images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {

        String image = "";
        try
        {
            // If element i has no "image" key, the fragment is still created, but with the empty
            // string as its image.
            image = ((JSONObject)images.get(i)).getString("image");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return PagerFragment.newInstance(image, "");
    }

    @Override
    public int getCount() {
        return images.length();
    }
}

package vs.com.istreetbazaar;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import vs.com.istreetbazaar.util.Constants;

/**
 * One page of the deal images pager: shows the image at Constants.BASE_URL + the path it was made
 * with, and the placeholder while it loads or when it fails.
 */
public class PagerFragment extends Fragment
{
    private static final String ARG_IMAGE = "image";

    public static PagerFragment newInstance(String image, String param2)
    {
        PagerFragment fragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_pager, container, false);

        // Same process-wide loader and options as DealsListAdapter; a second init is ignored.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.product_placeholder)
            .showImageOnFail(R.drawable.product_placeholder)
            .showImageOnLoading(R.drawable.product_placeholder)
            .build();
        imageLoader.displayImage(Constants.BASE_URL + getArguments().getString(ARG_IMAGE), imageView, options);
        return imageView;
    }

    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }
}

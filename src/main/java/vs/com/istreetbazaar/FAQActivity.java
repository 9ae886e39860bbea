/*
 * Shows the FAQ as an expandable list; every question and answer comes from FAQListAdapter, and
 * the activity only inflates the layout and attaches it.
 */
package vs.com.istreetbazaar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

/**
 * The FAQ: each question opens to its answer.
 */
public class FAQActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ExpandableListView faqList = (ExpandableListView) findViewById(R.id.faqList);
        faqList.setAdapter(new FAQListAdapter(this));
    }
}

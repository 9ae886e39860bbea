/*
 * Serves a fixed set of FAQ entries to an expandable list. Each question is a group with exactly
 * one child, its answer. The constructor fills titles and children as parallel lists, so the
 * answer for group i is children.get(i) and the two lists must stay the same length and order.
 * Views are built from the faq_group and faq_child layouts. getGroup, getChild and the id methods
 * return no real data, since the views read straight from the two lists.
 */
package vs.com.istreetbazaar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FAQListAdapter extends BaseExpandableListAdapter
{
    /**
     * Static and shared by all instances; each constructor replaces it with an inflater from its
     * own context.
     */
    private static LayoutInflater inflater = null;

    /**
     * Index-matched with children: every titles.add must be followed by exactly one children.add,
     * or later answers would appear under the wrong questions.
     */
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> children = new ArrayList<String>();

    public FAQListAdapter(Context context)
    {
        inflater = (LayoutInflater) context.
            getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // The question numbers are part of the title text, so reordering or inserting entries
        // means renumbering them by hand.
        titles.add("1. What is iStreet Bazaar?");
        children.add("iStreet Bazaar, a project of iStreet Network Ltd., is a network of neighbourhood Internet " +
            "retail stores. These are virtual (ZERO) inventory stores that provide a large range of products to " +
            "its buyers through its ‘online-offline’ fusion model.");

        titles.add("2. How it works?");
        // This answer is only a one-line intro and has no steps after it.
        children.add("A typical process inside an iStreet Bazaar store:");

        titles.add("3. Who can start iStreet Bazaar Store?");
        // Embedded "\n" characters split the answer into lines, which the child TextView shows as
        // separate lines.
        children.add("Anyone.\n" +
            "Anyone who operates on the high principles of ethics and transparency can apply to become network " +
            "partner of iStreet Bazaar. You need just a few things to become Network Partner which would allow you " +
            "to set up an iStreet Bazaar store in your area.\n" +
            "You need -\n" +
            "1) A shop, preferably in some good locality,\n" +
            "2) A computer with an Internet connection and\n" +
            "3) You the businessman\n" +
            "Click on ‘Apply Now’ on www.shopnetwork.example Fill out the form, check the Services User Agreement and " +
            "click the submit button. Make sure your details are correct and up-to-date. After you have submitted the " +
            "form, we will get in touch with you for the verification process.");

        titles.add("4. What are the unique features of iStreet Bazaar business?");
        children.add("You get immediate returns as you can be operational in just few days.\n" +
            "You will begin to see an income trickling in from the very first day itself. Few key benefits of becoming an" +
            " iStreet Bazaar Network Partner are:\n" +
            "a. Low Risk\n" +
            "b. Low Investment\n" +
            "c. High Returns\n" +
            "d. Quick Start\n" +
            "e. High Potential Growth\n" +
            "f. In trend business");

        titles.add("5. What is the process of signing up to become a Network Partner of iStreet Bazaar?");
        children.add("The application process is a simple 2 stage process.\n" +
            "a) In the first step, visit www.shopnetwork.example and click on ‘Apply Now’. Once you click on “Apply Now” " +
            "you will be redirected to the Application Form page where you need to fill the required information. " +
            "Before submitting the Application Form, you will also be promoted to read and accept the Services User " +
            "Agreement of iStreet Bazaar. Once you have accepted the Services User Agreement, click on Submit " +
            "to submit the form\n" +
            "b) After you have submitted the Application Form, a verification call will come from our team to verify " +
            "all the information submitted by you in the Application Form. Once the information is verified your account" +
            " ID will be created and activated on iStreet Bazaar. You shall be provided with login credentials and the " +
            "training team will get in touch with you for training");

        titles.add("6. How much time would it take me to start my iStreet Bazaar Store?");
        children.add("An iStreet Bazaar store can be up and operational within few days from the time of the " +
            "application approval.");

        titles.add("7. What is the investment required in opening an iStreet Bazaar store?");
        // This answer points to "point number 3" by number, so moving entry 3 would break that
        // reference.
        children.add("The investment required to open an iStreet Bazaar store is 0. If you already have the 3 things" +
            " mentioned in point number 3 above then you can start once verification of your information is completed." +
            " We do offer 3 different Network Partner plans as well namely Silver (Free), Gold and Platinum." +
            " The fee structure of different plans is mentioned on the Application form page.");

        titles.add("8. What is my return/profit?");
        children.add("There is a trade margin depending upon the category of items sold by you. Your margin varies anywhere from " +
            "2% to 20%. It works on a very simple principal – more you sell, more profit you earn.\n" +
            "Your returns are handsome because your investments are almost negligible.");

        titles.add("9. What is the risk in this business?");
        children.add("Almost Nil or ZERO.\n" +
            "You do not invest in stock and you don’t sell on CREDIT. So there is no risk of UNSOLD items or bad debts.\n");

        titles.add("10. What is ‘NO Inventory’ business model?");
        children.add("All iStreet Bazaar stores are run on Zero or NO inventory model. It means that you, as a Network " +
            "Partner, does not have to buy and carry any stock of items you sell. But you will have access to the thousands" +
            " of products available on the iStreet Bazaar platform. So in this model, you don’t buy any item in advance like a " +
            "normal retail shopkeeper does. Hence you don’t carry risk of unsold items and huge investments in the stocks");

        titles.add("11. What is the product range of iStreet Bazaar?");
        children.add("Present categories are – Memory Devices, Mobiles & Mobile Accessories, Laptop & Laptop Accessories, " +
            "Small Kitchen Appliances, Kitchen Tools, Tablets, Earphones, Headsets, Computer Peripherals, Cameras, Home " +
            "& Furnishing and Fashion Jewelry. We are continuously adding more and more product categories and plan to expand" +
            " our catalog of product offerings.");

        titles.add("12. What products / brands has iStreet been associated with?");
        children.add("We have helped all the brands mentioned below to sell their products on eCommerce channels and deliver " +
            "a \"WOW!\" experience to every single customer. In fact, all the customers had great BRAND experience - not just one" +
            " of buying from an eCommerce channel but by engaging with the customers, we've developed excellent customer - brand relations.");

        titles.add("13. What is the warranty and guarantee of the products sold at iStreet Bazaar Stores?");
        children.add("All products that are offered on the iStreet Bazaar platform are branded products that come with Manufacturer " +
            "warranty. The warranty varies depending from brand to brand. The warranty on each product, if available, will be " +
            "mentioned on the product page under the overview or specification section.");

        titles.add("14. Do I need computer/technical knowledge and skills to open iStreet Bazaar Store?");
        children.add("No, you do not need any technical or computer knowledge to open an iStreet Bazaar Store. You just need basic operating knowledge of computer.");

        titles.add("15. What is the training system?");
        children.add("After your application is approved and verification is completed, you will be trained thoroughly on " +
            "the entire website of iStreet Bazaar and business process. Training programs are continuous and you will be " +
            "guided through booking of order process, checking out process and also how to find and showcase the best product to your customer. These training programs are run via webinars (online seminars) or local seminar or one-to-one by our local field staff. You will also have access to training videos and manuals in your iStreet Bazaar account.");

        titles.add("16. What activities would I need to do to promote the business?");
        children.add("You would have to create the buzz in your area about your new iStreet Bazaar Store. In your account, " +
            "under Resources section you will be provided with in-store design templates. You can create standees, in store" +
            " banners, distribute flyers, shop signboards etc. In a nutshell, you need to bring crowd in your store and help them" +
            " to buy items through internet.");

        titles.add("17. What are the Terms and Conditions when signing up with iStreet Bazaar?");
        children.add("The Terms and Conditions or the Services User Agreement will be provided at the time of submission of the detailed application form.");

        titles.add("18. What is the return policy of the company?");
        // The long answer is built from adjacent string pieces, some of which break in the middle
        // of a word; the pieces are joined with no spaces added.
        children.add("Returns from customers are accepted only if the product that you have received is not as per the" +
            " specifications of the product page or the product received by you in damaged condition or the product is not" +
            " functional as promised in the listing of the product, however if notified within THREE days from the date of " +
            "receipt of the item. Returns will not be accepted for any other reasons. In case of damaged or non functional p" +
            "roduct, in most of the return cases, they are managed through the brand’s service support network and in such c" +
            "ases our buyers shall be directed to contact the nearest service center for the necessary resolution of their problem. As far as possible, the replacements will be provided subject to the availability of stock through our or brand service center / " +
            "branch / store network.\n" +
            "All returns will be processed through the Returns, replacements and refunds will not be processed if the product" +
            " bought is not liked or is not as per the buyers' perceived imagination. The decision of the company is final. " +
            "For more details, please check the policy mentioned on the website.");
    }

    @Override
    public int getGroupCount() {
        // One group per title, 18 with the entries added in the constructor.
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one answer, so the child count is fixed at 1 whatever the
        // group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null, so a caller that wants an entry's text must read titles or children
        // directly.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, which is why hasStableIds returns false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        if (convertView == null) {
            // Reuses a recycled group row when the list offers one; otherwise it inflates
            // faq_group.
            vi = inflater.inflate(R.layout.faq_group, null);
        }

        TextView nameTV =(TextView)vi.findViewById(R.id.textView);
        nameTV.setText(titles.get(groupPosition));
        return vi;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.faq_child, null);
        }
        TextView nameTV =(TextView)vi.findViewById(R.id.textView);
        // The answer is picked by groupPosition alone, and childPosition is ignored because each
        // group has only child 0.
        nameTV.setText(children.get(groupPosition));
        return vi;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers cannot be selected; they can only be shown by expanding their question.
        return false;
    }
}

/*
 * Adapter for a contact list with no backing data: getCount reports zero rows and getItem returns
 * null for any position, so a list bound to it shows nothing. getView inflates
 * contact_list_item_view and looks up the name and number text views and the email edit field.
 * getItemId simply returns the position.
 */
package com.quadalia.fightback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalia.wsa.view.R;

public class ContactListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    TextView mContactName;
    TextView mContactNumber;
    /**
     * Declared as an EditText, so the layout's contact_mail_id view must be an EditText or the
     * cast in getView fails.
     */
    EditText mContactMailID;
    LinearLayout mLinearLayout;

    public ContactListAdapter(Context context)
    {
        this.mContext=context;
        this.mLayoutInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup)
    {
        // Inflates a new view with a null parent on every call and ignores convertView.
        mLinearLayout  = (LinearLayout) mLayoutInflater.inflate(R.layout.contact_list_item_view,null);

        mContactName = (TextView) mLinearLayout.findViewById(R.id.contact_name);
        mContactNumber = (TextView) mLinearLayout.findViewById(R.id.contact_number);
        mContactMailID = (EditText)mLinearLayout.findViewById(R.id.contact_mail_id);



        return null;
    }
}

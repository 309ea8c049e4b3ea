/*
 * Builds rows for a fixed Navigation array, each with an icon and a name. Every call inflates
 * R.layout.listitem afresh and passes it through CommanFuncation.applyfontSize.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;

import dravoto.shalasafar.ModelData.Navigation;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

public class CustomNavigation extends ArrayAdapter<Navigation> {

    Context mContext;
    /**
     * Kept from the constructor, but getView inflates R.layout.listitem directly rather than this
     * id.
     */
    int layoutResourceId;
    Navigation data[] = null;

    public CustomNavigation(Activity mContext, int layoutResourceId, Navigation[] data) {
        super(mContext, layoutResourceId, data);
        SharedPref.init(mContext);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the constructor only accepts an Activity.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View listItem = inflater.inflate(R.layout.listitem, parent, false);
        CommanFuncation.applyfontSize(mContext, listItem);

        ImageView imageViewIcon = listItem.findViewById(R.id.Icon);
        AppCompatTextView AppCompatTextViewName = listItem.findViewById(R.id.AppCompatTextViewName);

        Navigation folder = data[position];
        // Boxing icon as an Integer makes Glide treat it as a drawable resource id rather than a
        // path or URL.
        Glide.with(mContext).load(Integer.valueOf(folder.icon)).into(imageViewIcon);
        AppCompatTextViewName.setText(folder.name);

        return listItem;
    }
}

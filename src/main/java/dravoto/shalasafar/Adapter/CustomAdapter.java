/*
 * Spinner adapter for NewChild entries, built on ArrayAdapter, which holds the same list and
 * supplies the count and the items. The closed spinner (getView) shows only the child's name. Each
 * drop-down row (getDropDownView) shows the name plus a standard line made of the R.string.std
 * text followed by getStandard(). Both methods inflate item_childspin anew on every call and do
 * not reuse convertView. Only drop-down rows go through CommanFuncation.applyfontSize.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import dravoto.shalasafar.ModelData.NewChild;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<NewChild> {

    Context context;
    List<NewChild> list;
    LayoutInflater inflater;

    public CustomAdapter(Activity context, int resource, int textViewResourceId, List<NewChild> list) {
        super(context, resource, textViewResourceId, list);
        this.context = context;
        SharedPref.init(context);
        this.list = list;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflate your custom row layout as the view that shows when the spinner has is tapped.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the row is built without the parent's layout parameters.
        View rowView = inflater.inflate(R.layout.item_childspin, null, false);
        CommanFuncation.applyfontSize(context, rowView);
        AppCompatTextView childName = (AppCompatTextView) rowView.findViewById(R.id.childName);
        AppCompatTextView childStd = (AppCompatTextView) rowView.findViewById(R.id.childStd);

        // Get the item from your custom values (NewChild) at position i
        final NewChild child = list.get(position);
        childName.setText(child.getName());
        // Plain concatenation: the std string is joined straight to the standard value, and no
        // separator is added here.
        childStd.setText(context.getResources().getString(R.string.std) + child.getStandard());

        return rowView;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_childspin, null, false);
        AppCompatTextView childName = (AppCompatTextView) rowView.findViewById(R.id.childName);
        AppCompatTextView childStd = (AppCompatTextView) rowView.findViewById(R.id.childStd);

        // Get the item from your custom values (NewChild) at position i
        final NewChild child = list.get(i);
        childName.setText(child.getName());
        // The standard text is still filled in, but the view is GONE, so the selected value shows
        // just the name.
        childStd.setVisibility(View.GONE);
        childStd.setText(context.getResources().getString(R.string.std) + child.getStandard());
        return rowView;
    }


}

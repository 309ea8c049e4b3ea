package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import dravoto.shalasafar.ModelData.ChapterQuestions;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

/**
 * Spinner adapter over ChapterQuestions. The open list shows each chapter with its question count,
 * and the closed spinner shows only the chapter name.
 */
public class ChaprerSpinnerAdapter extends ArrayAdapter<ChapterQuestions> {

    // Your sent context
    Activity context;
    // Your custom values for the spinner (ChapterQuestions)
    List<ChapterQuestions> chapterList;
    LayoutInflater inflater;

    public ChaprerSpinnerAdapter(Activity context, int resource, int textViewResourceId, List<ChapterQuestions> chapters) {
        super(context, resource, textViewResourceId, chapters);
        SharedPref.init(context);
        this.context = context;
        this.chapterList = chapters;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflate your custom row layout as the view that shows when the spinner has is tapped.
        if(convertView==null){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when no recycled view is passed in. With a null parent,
            // the root layout params from item_chspin are not applied.
            convertView = inflater.inflate(R.layout.item_chspin, null);
        }
        // Get your custom values (ChapterQuestions) for the item at position i
        CommanFuncation.applyfontSize(context, convertView);
        AppCompatTextView chname = convertView.findViewById(R.id.chname);
        AppCompatTextView Qno = convertView.findViewById(R.id.Qno);

        // The first entry shows only its chapter name. Every later entry also shows its question
        // count.
        if (position <= 0){
            Qno.setVisibility(View.GONE);
        } else {
            Qno.setVisibility(View.VISIBLE);
        }
        chname.setText(chapterList.get(position).getChapter());
        // The count is converted to text so that setText shows the number itself rather than
        // treating an int as a resource id.
        Qno.setText(String.valueOf(chapterList.get(position).getNumber_of_question()));

        return convertView;
    }

    /**
     * getItem and getCount read chapterList, the same list that was handed to the superclass.
     */
    @Override
    public ChapterQuestions getItem(int i) {
        return chapterList.get(i);
    }

    @Override
    public int getCount() {
        return chapterList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
         // Inflate your custom row layout as the view that shows when it's normal state
            if(view==null){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_chspin, null);
        }
        AppCompatTextView chname = view.findViewById(R.id.chname);
        AppCompatTextView Qno = view.findViewById(R.id.Qno);

        // Get the the item  from your custom values (ChapterQuestions) at position i
         chname.setText(chapterList.get(i).getChapter());
         // The closed spinner always hides the count, whatever the position. The text is still
         // set, so the view holds the current value.
         Qno.setVisibility(View.GONE);
        Qno.setText(String.valueOf(chapterList.get(i).getNumber_of_question()));
        return view;
    }
}

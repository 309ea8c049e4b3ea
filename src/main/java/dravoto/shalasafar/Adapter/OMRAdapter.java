/*
 * Shows an answer sheet as a list in which each row has a question number and four option images,
 * and records the chosen option for each question in the string list passed in. getView draws each
 * row from that list and attaches an OMREventListner to every option image. A click writes the
 * chosen number into the same list only if that row has no answer yet, while Attemptedcount goes
 * up on every click. Callers read the answers back through getValues and the click tally through
 * getattemptCount.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class OMRAdapter extends ArrayAdapter<String> {

    Context context;
    LayoutInflater inflater;
    /**
     * One entry per question: "1" to "4" name the chosen option, and any other string leaves the
     * row unanswered. It is the same list object given to the constructor and to ArrayAdapter, so
     * answers written by clicks are visible to the caller.
     */
    List<String> values;
    /**
     * Raised on each option click before the already-answered check, so three taps on one row add
     * three.
     */
    int Attemptedcount;

    public  void setValues(List<String> values) {
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * Returns the click tally kept by OMREventListner since construction; it is not recounted from
     * values.
     */
    public int getattemptCount()
    {
        return Attemptedcount;
    }

    public OMRAdapter(Activity context, List<String> values) {
        super(context, R.layout.omr_item, values);
        this.context = context;
        SharedPref.init(context);
        this.values = values;
        this.Attemptedcount=0;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    // One view type per row, so a row's view is never reused for another question
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.omr_item, null);
            CommanFuncation.applyfontSize(context, convertView);
            holder.queNo = convertView.findViewById(R.id.AppCompatTextView1);
            holder.opta = convertView.findViewById(R.id.imageView1);
            holder.optb = convertView.findViewById(R.id.imageView2);
            holder.optc = convertView.findViewById(R.id.imageView3);
            holder.optd = convertView.findViewById(R.id.imageView4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Values outside "1" to "4", for example "0", match no branch, so the images keep what the
        // row's view last showed.
        String val = values.get(position);

        // Each branch sets all four images so that an earlier highlight is cleared; for "3", bb32
        // goes on the third image and a32, b32 and d32 go on the others.
        if (val.equalsIgnoreCase("1")) {
            holder.opta.setImageResource(R.drawable.bb32);
            holder.optb.setImageResource(R.drawable.b32);
            holder.optc.setImageResource(R.drawable.c32);
            holder.optd.setImageResource(R.drawable.d32);
        } else if (val.equalsIgnoreCase("2")) {
            holder.optb.setImageResource(R.drawable.bb32);
            holder.opta.setImageResource(R.drawable.a32);
            holder.optc.setImageResource(R.drawable.c32);
            holder.optd.setImageResource(R.drawable.d32);
        } else if (val.equalsIgnoreCase("3")) {
            holder.optc.setImageResource(R.drawable.bb32);
            holder.opta.setImageResource(R.drawable.a32);
            holder.optb.setImageResource(R.drawable.b32);
            holder.optd.setImageResource(R.drawable.d32);
        } else if (val.equalsIgnoreCase("4")) {
            holder.optd.setImageResource(R.drawable.bb32);
            holder.opta.setImageResource(R.drawable.a32);
            holder.optb.setImageResource(R.drawable.b32);
            holder.optc.setImageResource(R.drawable.c32);
        }
        // The shown number is one-based, so position 4 shows "5"; onClick parses this text back
        // into a list index, so the two must stay in step.
        holder.queNo.setText(String.valueOf(position + 1));
        // A new listener is made on each bind; it keeps no row state and finds its row from the
        // clicked view instead.
        holder.opta.setOnClickListener(new OMREventListner());
        holder.optb.setOnClickListener(new OMREventListner());
        holder.optc.setOnClickListener(new OMREventListner());
        holder.optd.setOnClickListener(new OMREventListner());
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Cached in the view's tag so that a reused row view skips findViewById.
     */
    class ViewHolder {
        AppCompatTextView queNo;
        ImageView opta, optb, optc, optd;

    }

    class OMREventListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Relies on the clicked image sharing its direct parent with the question-number text
            // and the other three images in omr_item.
            View v = (View) view.getParent();
            AppCompatTextView queNo = v.findViewById(R.id.AppCompatTextView1);
            ImageView opta = v.findViewById(R.id.imageView1);
            ImageView optb = v.findViewById(R.id.imageView2);
            ImageView optc = v.findViewById(R.id.imageView3);
            ImageView optd = v.findViewById(R.id.imageView4);
            // Turns the shown one-based number back into a list index, so text "5" gives index 4.
            int queNoInt = Integer.parseInt(queNo.getText().toString()) - 1;
            Attemptedcount++;
            // An answer can only be chosen once per question
            switch (view.getId()) {
                case R.id.imageView1:
                    // The row stays open only while its entry is none of "1" to "4"; once an
                    // option is set, later taps change neither the images nor the list.
                    if (!(values.get(queNoInt).equalsIgnoreCase("1") || values.get(queNoInt).equalsIgnoreCase("2") || values.get(queNoInt).equalsIgnoreCase("3") || values.get(queNoInt).equalsIgnoreCase("4"))) {
                        opta.setImageResource(R.drawable.bb32);
                        optb.setImageResource(R.drawable.b32);
                        optc.setImageResource(R.drawable.c32);
                        optd.setImageResource(R.drawable.d32);
                        // Writes into the shared list, so getView draws the same choice again when
                        // the row is scrolled away and back.
                        values.set(queNoInt, "1");
                        setValues(values);

                    }

                    break;
                case R.id.imageView2:
                    if (!(values.get(queNoInt).equalsIgnoreCase("1") || values.get(queNoInt).equalsIgnoreCase("2") || values.get(queNoInt).equalsIgnoreCase("3") || values.get(queNoInt).equalsIgnoreCase("4"))) {
                        optb.setImageResource(R.drawable.bb32);
                        opta.setImageResource(R.drawable.a32);
                        optc.setImageResource(R.drawable.c32);
                        optd.setImageResource(R.drawable.d32);
                        values.set(queNoInt, "2");
                        setValues(values);
                    }
                    break;
                case R.id.imageView3:
                    if (!(values.get(queNoInt).equalsIgnoreCase("1") || values.get(queNoInt).equalsIgnoreCase("2") || values.get(queNoInt).equalsIgnoreCase("3") || values.get(queNoInt).equalsIgnoreCase("4"))) {
                        optc.setImageResource(R.drawable.bb32);
                        opta.setImageResource(R.drawable.a32);
                        optb.setImageResource(R.drawable.b32);
                        optd.setImageResource(R.drawable.d32);
                        values.set(queNoInt, "3");
                        setValues(values);
                    }
                    break;
                case R.id.imageView4:
                    if (!(values.get(queNoInt).equalsIgnoreCase("1") || values.get(queNoInt).equalsIgnoreCase("2") || values.get(queNoInt).equalsIgnoreCase("3") || values.get(queNoInt).equalsIgnoreCase("4"))) {
                        optd.setImageResource(R.drawable.bb32);
                        opta.setImageResource(R.drawable.a32);
                        optb.setImageResource(R.drawable.b32);
                        optc.setImageResource(R.drawable.c32);
                        values.set(queNoInt, "4");
                        setValues(values);
                    }
                    break;

            }


        }
    }

}

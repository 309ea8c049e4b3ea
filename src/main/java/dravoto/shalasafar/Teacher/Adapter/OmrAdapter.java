/*
 * Builds an answer sheet of `list` numbered questions, each with four radio choices. The chosen
 * option for every question is recorded in the static list values as "0" for none or "1" to "4".
 * The constructor fills values before any binding, either with all "0" or from
 * EditOmrActivity.answersList. Each bind restores the stored choice into the radios and installs a
 * listener that writes later choices back, so other code reads the answers from OmrAdapter.values.
 * Holders are marked not recyclable so one question's checked radio and listener are not reused
 * for another.
 */
package dravoto.shalasafar.Teacher.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Activity.Exam.EditOmrActivity;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class OmrAdapter extends RecyclerView.Adapter<OmrAdapter.CustomViewHolder> {
    Activity activity;
    /**
     * A question count despite its name; it is also returned as the item count.
     */
    int list;
    /**
     * Static, so all instances share it, and each constructor replaces it with a new list,
     * discarding answers held by an earlier adapter.
     */
    public static List<String> values;
    boolean isEdit = false;

    public OmrAdapter(Activity activity, int list, boolean isEdit) {
        this.activity = activity;
        SharedPref.init(activity);
        this.list = list;
        values = new ArrayList<>();
        this.isEdit = isEdit;
        // In edit mode the answers start from EditOmrActivity.answersList; questions beyond it
        // start unanswered.
        if (!isEdit) {
            setdata(list);
        } else {
            setdata(this.list, EditOmrActivity.answersList);
        }
    }

    public void setdata(int size) {

        for (int i = 0; i < size; i++) {
            // Inserting at index i on the constructor's fresh empty list appends, so size 3 gives
            // ["0","0","0"].
            values.add(i, "0");
        }
    }

    public void setdata(int size, List<String> list) {

        for (int i = 0; i < size; i++) {
            // Pads with "0" past the saved answers and drops any saved beyond size: size 4 with
            // ["2","1"] gives ["2","1","0","0"].
            values.add(i, i < list.size() ? list.get(i) : "0");
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_answer, viewGroup, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, final int position) {
        // A one-element array lets the anonymous listener assign to it; only the string stored
        // into values is used afterwards.
        final String[] id = {"0"};
        // Keeps this holder from being reused, so its checked state stays tied to this question.
        customViewHolder.setIsRecyclable(false);
        // Questions are shown numbered from 1.
        customViewHolder.no.setText("" + (position + 1));

        // A value other than "1" to "4", including "0", leaves every radio unchecked.
        if (!values.get(position).equals("0")) {
            if (values.get(position).equals("1")) {
                customViewHolder.radioButton1.setChecked(true);
            } else if (values.get(position).equals("2")) {
                customViewHolder.radioButton2.setChecked(true);
            } else if (values.get(position).equals("3")) {
                customViewHolder.radioButton3.setChecked(true);
            } else if (values.get(position).equals("4")) {
                customViewHolder.radioButton4.setChecked(true);
            }
        }
        // Attached after the saved radio is checked, so restoring a choice does not trigger a
        // write back into values. Each branch matches the checked id to one radio and stores that
        // option at this position.
        customViewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == customViewHolder.radioButton1.getId()) {
                    id[0] = "1";
                    values.set(position, id[0]);


                }
                if (i == customViewHolder.radioButton2.getId()) {
                    id[0] = "2";
                    values.set(position, id[0]);

                }
                if (i == customViewHolder.radioButton3.getId()) {
                    id[0] = "3";

                    values.set(position, id[0]);

                }
                if (i == customViewHolder.radioButton4.getId()) {
                    id[0] = "4";
                    values.set(position, id[0]);
                }


            }
        });

        // Only the row whose number equals the question count, position list - 1, reveals the last
        // view.
        if (list == (position + 1)) {
            customViewHolder.last.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
        RadioGroup radioGroup;
        View last;
        TextView no;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton1 = itemView.findViewById(R.id.radioButton1);
            radioButton2 = itemView.findViewById(R.id.radioButton2);
            radioButton3 = itemView.findViewById(R.id.radioButton3);
            radioButton4 = itemView.findViewById(R.id.radioButton4);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            last = itemView.findViewById(R.id.last);
            no = itemView.findViewById(R.id.number);
        }
    }
}

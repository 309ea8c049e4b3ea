/*
 * Shows a graded answer sheet in which each row compares the user's answer with the correct answer
 * at the same index and marks the option images to match. CorrectAnsArray sets the row count, and
 * UserAnswerArray is read at the same positions. Each row falls into one of three cases: no user
 * answers at all, an answer equal to the correct one, or an answer that differs. Rows are display
 * only, and no click listeners are attached.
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

public class OMRResultAdapter extends ArrayAdapter<String> {

    Context context;
    LayoutInflater inflater;
    /**
     * The user's chosen option per question as "1" to "4", with "0" shown as unanswered; an empty
     * list shows only the answer key.
     */
    List<String> UserAnswerArray;
    /**
     * Also given to ArrayAdapter and used by getCount, so it decides how many rows appear.
     */
    List<String> CorrectAnsArray;


    public OMRResultAdapter(Activity context, List<String> Useranswerarray, List<String> CorrectAnsArray) {
        super(context, R.layout.omr_item, CorrectAnsArray);
        this.context = context;
        SharedPref.init(context);
        this.UserAnswerArray = Useranswerarray;
        this.CorrectAnsArray = CorrectAnsArray;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return CorrectAnsArray.size();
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
            holder.option1 = convertView.findViewById(R.id.imageView1);
            holder.option2 = convertView.findViewById(R.id.imageView2);
            holder.option3 = convertView.findViewById(R.id.imageView3);
            holder.option4 = convertView.findViewById(R.id.imageView4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No image is reset before marking; because each position has its own view type, a view is
        // reused only for the same row, so earlier marks agree with the current data while both
        // lists stay unchanged.
        String correctAns = CorrectAnsArray.get(position);
        // An empty user list gives "" and no index is read from it; otherwise position must be a
        // valid index in UserAnswerArray.
        String UserValue = UserAnswerArray.isEmpty() ? "" : UserAnswerArray.get(position);

        // Correct answers are marked with bg32_t, right user answers with bb32, wrong ones with bg32
        if (UserAnswerArray.isEmpty()) {
            if (correctAns.equalsIgnoreCase("1")) {
                holder.option1.setImageResource(R.drawable.bg32_t);
            } else if (correctAns.equalsIgnoreCase("2")) {
                holder.option2.setImageResource(R.drawable.bg32_t);
            } else if (correctAns.equalsIgnoreCase("3")) {
                holder.option3.setImageResource(R.drawable.bg32_t);
            } else if (correctAns.equalsIgnoreCase("4")) {
                holder.option4.setImageResource(R.drawable.bg32_t);
            }
        } else {
            // Uses case-sensitive equals, while the correctAns checks use equalsIgnoreCase; for
            // digit strings both give the same result.
            if (correctAns.equals(UserValue)) {
                if (UserValue.equals("1")) {
                    holder.option1.setImageResource(R.drawable.bb32);
                } else if (UserValue.equals("2")) {
                    holder.option2.setImageResource(R.drawable.bb32);
                } else if (UserValue.equals("3")) {
                    holder.option3.setImageResource(R.drawable.bb32);
                } else if (UserValue.equals("4")) {
                    holder.option4.setImageResource(R.drawable.bb32);
                }
            } else if (!correctAns.equals(UserValue)) {
                if (UserValue.equals("1")) {
                    holder.option1.setImageResource(R.drawable.bg32);
                } else if (UserValue.equals("2")) {
                    holder.option2.setImageResource(R.drawable.bg32);
                } else if (UserValue.equals("3")) {
                    holder.option3.setImageResource(R.drawable.bg32);
                } else if (UserValue.equals("4")) {
                    holder.option4.setImageResource(R.drawable.bg32);
                }

                if (correctAns.equalsIgnoreCase("1")) {
                    holder.option1.setImageResource(R.drawable.bg32_t);
                } else if (correctAns.equalsIgnoreCase("2")) {
                    holder.option2.setImageResource(R.drawable.bg32_t);
                } else if (correctAns.equalsIgnoreCase("3")) {
                    holder.option3.setImageResource(R.drawable.bg32_t);
                } else if (correctAns.equalsIgnoreCase("4")) {
                    holder.option4.setImageResource(R.drawable.bg32_t);
                }

            }
            // A "0" entry marks only the correct option; for example, correct "4" puts bg32_t on
            // option4 and leaves the other three as inflated.
            if (UserValue.equals("0")) {
                if (correctAns.equalsIgnoreCase("1")) {
                    holder.option1.setImageResource(R.drawable.bg32_t);
                } else if (correctAns.equalsIgnoreCase("2")) {
                    holder.option2.setImageResource(R.drawable.bg32_t);
                } else if (correctAns.equalsIgnoreCase("3")) {
                    holder.option3.setImageResource(R.drawable.bg32_t);
                } else if (correctAns.equalsIgnoreCase("4")) {
                    holder.option4.setImageResource(R.drawable.bg32_t);
                }
            }
        }
        // One-based question number, so position 0 shows "1".
        holder.queNo.setText(String.valueOf(position + 1));
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder {
        AppCompatTextView queNo;
        ImageView option1, option2, option3, option4;

    }

}

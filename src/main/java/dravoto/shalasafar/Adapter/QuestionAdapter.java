/*
 * Binds each reviewed question to a row that shows the question, the user's answer, the correct
 * answer, marks, status and an optional solution, with every rich field rendered as HTML in a
 * WebView. The constructor reads the asset fonts.txt once into text. onBindViewHolder then puts
 * that string in front of every HTML fragment it loads. The type string decides whether the help
 * line shows the question's hint or its skip value. Answer codes "1" to "4" map to the letters A
 * to D, and for the user's answer also to indexes 0 to 3 of the answer list.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dravoto.shalasafar.ModelData.Questions;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.InputStream;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.CustomViewHolder> {


    /**
     * Holds the contents of fonts.txt, or stays empty if the asset cannot be read; it is put in
     * front of each HTML fragment, so every WebView in the row receives it.
     */
    String text = "";
    List<Questions> questionList;
    Activity activity;
    /**
     * Expected to be "practice" or "exam"; any other value leaves the help views as they were
     * inflated.
     */
    String type;

    /**
     * SharedPref is initialised here because the error handler in onBindViewHolder reads the user
     * id from it. getAssetData runs before the first bind, so text is already filled when rows
     * render.
     */
    public QuestionAdapter(Activity activity, List<Questions> questionList, String type) {
        this.activity = activity;
        this.questionList = questionList;
        SharedPref.init(activity);
        this.type = type;
        getAssetData();

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_question, viewGroup, false);
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. Holders are pooled per type,
        // so a holder is only ever rebound to the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final Questions mList = questionList.get(position);
        // Example: userANS "3" shows the letter C and renders the third entry, index 2, of
        // getAnswer(). Any value other than "1" to "4" counts as not attempted.
        if (questionList.get(position).getUserANS().equals("1")) {
            holder.yans.setText("A");

            holder.wv_Uans.loadDataWithBaseURL("file:///android_asset/"
                    , text + questionList.get(position).getAnswer().get(0).getAnswer().toString()
                    , "text/html", "UTF-8", null);

        } else if (questionList.get(position).getUserANS().equals("2")) {
            holder.yans.setText("B");

            holder.wv_Uans.loadDataWithBaseURL("file:///android_asset/"
                    , text + questionList.get(position).getAnswer().get(1).getAnswer().toString()
                    , "text/html", "UTF-8", null);

        } else if (questionList.get(position).getUserANS().equals("3")) {
            holder.yans.setText("C");

            holder.wv_Uans.loadDataWithBaseURL("file:///android_asset/"
                    , text + questionList.get(position).getAnswer().get(2).getAnswer().toString()
                    , "text/html", "UTF-8", null);

        } else if (questionList.get(position).getUserANS().equals("4")) {
            holder.yans.setText("D");

            holder.wv_Uans.loadDataWithBaseURL("file:///android_asset/"
                    , text + questionList.get(position).getAnswer().get(3).getAnswer().toString()
                    , "text/html", "UTF-8", null);

        } else {
            // The letter label is hidden and the text Not Attempted is rendered in place of an
            // answer.
            holder.yans.setVisibility(View.GONE);

            holder.wv_Uans.loadDataWithBaseURL("file:///android_asset/"
                    , text + "Not Attempted"
                    , "text/html", "UTF-8", null);
        }

        // Practice mode shows the hint. Exam mode renames the Help label to Skip and shows the
        // question's skip value instead.
        if (type.equals("practice")) {
            holder.help.setText(mList.getHint());

        } else if (type.equals("exam")) {
            holder.Help.setText("Skip");
            holder.help.setText(mList.getSkip());
        }

        holder.status.setText(mList.getStatus());

        // A null marks value is shown as 0 rather than left blank.
        if (mList.getMarks() == null) {
            holder.marks.setText("0");
        } else {
            holder.marks.setText(mList.getMarks());

        }
        holder.qNo.setText((position + 1) + ".");
        holder.wv_que.setBackgroundColor(activity.getResources().getColor(R.color.theme1));
        // The bold tag wraps both the fonts.txt prefix and the question HTML.
        holder.wv_que.loadDataWithBaseURL("file:///android_asset/"
                , "<b>" + text + questionList.get(position).getQuestion().toString() + "</b>"
                , "text/html", "UTF-8", null);


        // With no solution, the solution WebView and its desc heading are hidden, and only the
        // prefix is loaded into the hidden WebView.
        if (questionList.get(position).getSolution() != null) {

            holder.wv_desc.loadDataWithBaseURL("file:///android_asset/"
                    , text + questionList.get(position).getSolution().toString()
                    , "text/html", "UTF-8", null);
        } else {

            holder.wv_desc.setVisibility(View.GONE);
            holder.desc.setVisibility(View.GONE);
            holder.wv_desc.loadDataWithBaseURL("file:///android_asset/"
                    , "" + text
                    , "text/html", "UTF-8", null);

        }


        // The true_answer code only picks the letter; the rendered text always comes from
        // getAnswer_value, not from the answer list. A null code leaves both correct-answer views
        // as inflated.
        try {
            if (questionList.get(position).getTrue_answer() != null) {
                if (questionList.get(position).getTrue_answer().equals("1")) {
                    holder.cans.setText("A");

                    holder.wv_cAns.loadDataWithBaseURL("file:///android_asset/"
                            , text + questionList.get(position).getAnswer_value().toString()
                            , "text/html", "UTF-8", null);

                } else if (questionList.get(position).getTrue_answer().equals("2")) {
                    holder.cans.setText("B");

                    holder.wv_cAns.loadDataWithBaseURL("file:///android_asset/"
                            , text + questionList.get(position).getAnswer_value().toString()
                            , "text/html", "UTF-8", null);

                } else if (questionList.get(position).getTrue_answer().equals("3")) {
                    holder.cans.setText("C");

                    holder.wv_cAns.loadDataWithBaseURL("file:///android_asset/"
                            , text + questionList.get(position).getAnswer_value().toString()
                            , "text/html", "UTF-8", null);

                } else if (questionList.get(position).getTrue_answer().equals("4")) {
                    holder.cans.setText("D");

                    holder.wv_cAns.loadDataWithBaseURL("file:///android_asset/"
                            , text + questionList.get(position).getAnswer_value()
                            , "text/html", "UTF-8", null);

                }
            }

        } catch (Exception e) {
            // An exception while filling the correct answer is recorded as a Crashlytics custom
            // key that joins the user id with the raw true_answer value, and binding then carries
            // on.
            FirebaseCrashlytics.getInstance().setCustomKey("QuestionAdapter : trueAnswer user_id" + SharedPref.read(SharedPref.USER_ID, "")
                    , questionList.get(position).getTrue_answer());
        }

        // Runs at the end of every bind, after all views of the row are filled.
        CommanFuncation.dismissProgress();
    }


    @Override
    public int getItemCount() {
        return questionList.size();
    }


    /**
     * Looks up the row views once for each inflated item_question layout.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {


        AppCompatTextView qNo;
        WebView wv_que;
        /**
         * Help is the label that exam mode renames to Skip; help, declared below, holds the hint
         * or skip text.
         */
        AppCompatTextView Help;
        WebView wv_Uans;
        WebView wv_cAns;
        WebView wv_desc;
        LinearLayout layout;
        AppCompatTextView status;
        AppCompatTextView marks;
        AppCompatTextView timetaken;
        AppCompatTextView help;
        AppCompatTextView cans;
        AppCompatTextView yans;
        AppCompatTextView desc;

        public CustomViewHolder(View view) {
            super(view);


            layout = (LinearLayout) view.findViewById(R.id.layout_help);
            wv_que = (WebView) view.findViewById(R.id.wv_que);
            Help = (AppCompatTextView) view.findViewById(R.id.Help);
            wv_cAns = (WebView) view.findViewById(R.id.wv_Cans);
            wv_Uans = (WebView) view.findViewById(R.id.wv_Uans);
            wv_desc = (WebView) view.findViewById(R.id.wv_desc);
            qNo = (AppCompatTextView) view.findViewById(R.id.qNo);
            help = (AppCompatTextView) view.findViewById(R.id.help);
            marks = (AppCompatTextView) view.findViewById(R.id.mark);
            status = (AppCompatTextView) view.findViewById(R.id.status);
            timetaken = (AppCompatTextView) view.findViewById(R.id.tv_timetaken);
            desc = (AppCompatTextView) view.findViewById(R.id.desc);
            cans = (AppCompatTextView) view.findViewById(R.id.cans);
            yans = (AppCompatTextView) view.findViewById(R.id.yans);


        }
    }

    /**
     * Reads the whole fonts.txt asset into a buffer sized by available() and decodes it with the
     * platform default charset. On any failure the stack trace is printed and text keeps its
     * previous value, which is empty when called from the constructor.
     */
    private void getAssetData() {
        AssetManager am = activity.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open("fonts.txt");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            text = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

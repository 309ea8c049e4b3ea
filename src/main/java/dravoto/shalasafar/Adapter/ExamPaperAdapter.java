/*
 * Lists exam papers in a RecyclerView using the item_pustak row, and marks each one as either not
 * yet taken or already scored. onBindViewHolder reads the paper's optional result. With a result,
 * the row shows marks and grade in bold and the action label reads showResult. Without one, the
 * marks line is cleared and the label reads startExam. Taps are not handled here: each card
 * forwards its ExamPaper to the OnClickListener passed to the constructor.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.ModelData.ExamPaper;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class ExamPaperAdapter extends RecyclerView.Adapter<ExamPaperAdapter.CustomViewHolder> {
    Activity activity;
    List<ExamPaper> examPaperList;
    String subjectId = null;
    /**
     * Caller-supplied callback that receives the tapped paper. It is called without a null check,
     * so it must be non-null.
     */
    OnClickListener onClickListener;

    public ExamPaperAdapter(Activity activity, List<ExamPaper> examPaperList, OnClickListener onClickListener) {
        this.activity = activity;
        SharedPref.init(activity);
        this.examPaperList = examPaperList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pustak, parent, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final ExamPaper exampaper = examPaperList.get(position);
        holder.no.setText(position + 1 + ".");
        holder.subject.setText(exampaper.getTitle());
        // The label is set to startExam first and replaced only when a result exists. This way a
        // recycled holder that last showed a scored paper gets its label reset.
        holder.showtitle.setText(activity.getResources().getString(R.string.startExam));
        if (exampaper.getResult() != null) {
            holder.board.setTypeface(null, Typeface.BOLD);
            // Marks and grade are joined into one line: for example, obtain 18, total 20 and grade
            // A give "18/20  Grade :A".
            holder.board.setText(exampaper.getResult().getObtain_mark() + "/" + exampaper.getResult().getTotal_marks() + "  Grade :" + exampaper.getResult().getGrade());
            holder.showtitle.setText(activity.getResources().getString(R.string.showResult));
        } else {
            // Both typeface and text are reset here because holders are reused. Without this
            // branch, an unscored paper could inherit the bold score line of an earlier row.
            holder.board.setTypeface(null, Typeface.NORMAL);
            holder.board.setText("");
        }
        PushDownAnim.setPushDownAnimTo(holder.show).setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onClick(exampaper);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return examPaperList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView no, subject, board,showtitle;
        CardView show;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            no = (AppCompatTextView) itemView.findViewById(R.id.no);
            subject = (AppCompatTextView) itemView.findViewById(R.id.subject);
            board = (AppCompatTextView) itemView.findViewById(R.id.boardname);
            show = (CardView) itemView.findViewById(R.id.show);
            showtitle = (AppCompatTextView) itemView.findViewById(R.id.showtitle);
        }
    }
    /**
     * Callback for card taps; it receives the ExamPaper bound at that position.
     */
    public interface OnClickListener {
        void onClick(ExamPaper examPaper);
    }
}

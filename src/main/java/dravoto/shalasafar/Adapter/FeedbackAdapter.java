/*
 * Shows a list of submitted feedback, each row with its number, subject and message, and opens a
 * dialog with the full entry when a row is tapped. onBindViewHolder fills the row and attaches a
 * click handler that calls showDetails with the row's position. showDetails builds and shows a
 * dialog from dialog_feedback for the same list item, and includes the reply section only when a
 * reply exists. The alertDialog field is shared between showDetails and its cancel listener and
 * refers to the most recently opened dialog.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.ModelData.Feedback;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.CustomViewHolder> {
    Activity activity;
    List<Feedback> feedbackList;

    public FeedbackAdapter(Activity activity, List<Feedback> feedbackList) {
        SharedPref.init(activity);
        this.activity = activity;
        this.feedbackList = feedbackList;
    }

    @NonNull
    @Override
    public FeedbackAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, parent, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackAdapter.CustomViewHolder holder, final int position) {
        Feedback feedback = feedbackList.get(position);
        holder.no.setText(position + 1 + ".");
        holder.subject.setText(feedback.getSubject());
        holder.message.setText(feedback.getMassage());
        PushDownAnim.setPushDownAnimTo(holder.show).setScale(CommanFuncation.MODE_SCALE, .97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDetails(position);
                    }
                });
    }

    /**
     * Each showDetails call sets this field, so after a second tap it points only to the newer
     * dialog.
     */
    AlertDialog alertDialog;

    public void showDetails(int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        builder.setView(view);
        // The dialog is created and shown before its fields are filled. The texts set below still
        // appear because they go into the same inflated view that the dialog displays.
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        LinearLayout ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
        TextView tv_subject = (TextView) view.findViewById(R.id.tv_subject);
        TextView tv_massage = (TextView) view.findViewById(R.id.tv_message);
        TextView reply = (TextView) view.findViewById(R.id.tv_reply);

        // A null reply hides the whole reply block with GONE so that it takes no space. Any
        // non-null reply, even an empty one, makes the block visible.
        if (feedbackList.get(position).getReply() != null) {
            ll_reply.setVisibility(View.VISIBLE);
            reply.setText(feedbackList.get(position).getReply());
        } else {
            ll_reply.setVisibility(View.GONE);
        }
        tv_subject.setText(feedbackList.get(position).getSubject());
        tv_massage.setText(feedbackList.get(position).getMassage());
        // Cancelling the dialog dismisses the one currently held in the field.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedbackList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView no, subject, message;
        CardView show;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            no = (AppCompatTextView) itemView.findViewById(R.id.no);
            subject = (AppCompatTextView) itemView.findViewById(R.id.subject);
            message = (AppCompatTextView) itemView.findViewById(R.id.message);
            show = (CardView) itemView.findViewById(R.id.show);
        }
    }
}

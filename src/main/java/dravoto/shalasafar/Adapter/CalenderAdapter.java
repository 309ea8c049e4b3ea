/*
 * Shows Calender entries in item_pustak cards with a row number, the title, and the date in the
 * board text slot. onCreateViewHolder inflates each card and passes it through
 * CommanFuncation.applyfontSize. onBindViewHolder reads the entry at the given position and
 * attaches an animated click handler to the card. A tap opens PDFActivity with the entry's file
 * path as "url" and its title as "title". An empty path only produces the filepathnot toast.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.PDFActivity;
import dravoto.shalasafar.ModelData.Calender;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class CalenderAdapter extends RecyclerView.Adapter<CalenderAdapter.CustomViewHolder> {

    // this Activity context
    Activity activity;

    /**
     * Backing list that getItemCount and onBindViewHolder both index into, so row positions follow
     * its order.
     */
    List<Calender> calenderList;

    public CalenderAdapter(Activity activity, List<Calender> calenderList) {
        SharedPref.init(activity);
        this.activity = activity;
        this.calenderList = calenderList;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView no, subject, board;
        CardView show;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.no);
            subject = itemView.findViewById(R.id.subject);
            board = itemView.findViewById(R.id.boardname);
            show = itemView.findViewById(R.id.show);
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pustak, parent, false);
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {


        final Calender calender = calenderList.get(position);
        // The int addition happens before the string join, so position 4 displays "5.".
        holder.no.setText(position + 1 +".");
        holder.board.setText(calender.getDate());
        holder.subject.setText(calender.getTitle());

        // Each bind creates a new listener that captures the current Calender, so a recycled card
        // opens the right file. The card presses to 0.97 scale in 50 ms and recovers in 125 ms.
        PushDownAnim.setPushDownAnimTo(holder.show)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    // An empty path skips PDFActivity entirely and only shows the toast.
                    if(calender.getFile_path().length() !=0 && !calender.getFile_path().equals("")){
                        Intent intent = new Intent(activity, PDFActivity.class);
                        intent.putExtra("url", calender.getFile_path());
                        intent.putExtra("title", calender.getTitle());
                        activity.startActivity(intent);
                    }else{
                        CommanFuncation.tostMessage(activity, activity.getResources().getString(R.string.filepathnot), false);
                    }

                    }
                });
    }

    @Override
    public int getItemCount() {
        return calenderList.size();
    }


}

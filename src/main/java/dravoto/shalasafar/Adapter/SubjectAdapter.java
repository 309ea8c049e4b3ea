/*
 * Shows the subjects as coloured cards, each with its name and an icon chosen by its subject_id.
 * Background and text colours cycle through six paired resources by row position. Tapping a card
 * stores the subject's id in SharedPref under subject_id, opens MymenuActivity with the subject's
 * name and the Subject object as extras, and finishes the current screen.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.MymenuActivity;
import dravoto.shalasafar.ModelData.Subject;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.CustomViewHolder> {
    /**
     * Scale mode passed to PushDownAnim; the other adapters use CommanFuncation.MODE_SCALE
     * instead.
     */
    private final static int MODE_SCALE = 10;
    List<Subject> subjectList;
    Activity activity;
    /**
     * Set only when a card is tapped, just before it is written to SharedPref.
     */
    String subjectId;
    /**
     * Both arrays have six entries and are indexed with the same position, so a row's background
     * and text colours always come as a pair.
     */
    int[] color = {R.color.one, R.color.two, R.color.three, R.color.four, R.color.five, R.color.six};
    int[] colorText = {R.color.tone, R.color.ttwo, R.color.tthree, R.color.tfour, R.color.tfive, R.color.tsix};
    String title;

    public SubjectAdapter(Activity activity, List<Subject> subjectList, String title) {
        this.activity = activity;
        SharedPref.init(activity);
        this.subjectList = subjectList;
        this.subjectId = null;
        this.title = title;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home, viewGroup, false);
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final Subject mList = subjectList.get(position);

        // Example: position 8 gives 8 % 6 = 2, so the row uses R.color.three with text colour
        // R.color.tthree; the pattern repeats every six rows.
        holder.view.setBackgroundColor(activity.getResources().getColor(color[position % 6]));
        holder.name.setTextColor(activity.getResources().getColor(colorText[position % 6]));
        holder.name.setText(mList.getSubject_name());
        // The same icon resource is set as the background and is also loaded through Glide as the
        // image content.
        holder.imageView.setBackgroundDrawable(
                activity.getResources().getDrawable(CommanFuncation.getSubjectIcon(mList.getSubject_id())));
        Glide.with(activity).load(CommanFuncation.getSubjectIcon(mList.getSubject_id()))
                .into(holder.imageView);

        PushDownAnim.setPushDownAnimTo(holder.mainView)
                .setScale(MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored id comes from getId, not from the subject_id used for the
                        // icon, so later readers of SharedPref.subject_id get this value.
                        subjectId = mList.getId();
                        SharedPref.write(SharedPref.subject_id, subjectId);

                        Intent intent = new Intent(activity, MymenuActivity.class);
                        intent.putExtra("title", mList.getSubject_name());
                        intent.putExtra("subject", mList);
                        activity.startActivity(intent);
                        // Finishing this screen removes it from the back stack, so Back from
                        // MymenuActivity does not return here.
                        activity.finish();
                    }
                });
    }


    @Override
    public int getItemCount() {
        return subjectList.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView name;
        CardView mainView;
        ImageView imageView;
        LinearLayout view;

        public CustomViewHolder(View view) {
            super(view);

            name = (AppCompatTextView) view.findViewById(R.id.name);
            mainView = (CardView) view.findViewById(R.id.mainView);
            imageView = (ImageView) view.findViewById(R.id.imageview);
            this.view = view.findViewById(R.id.view);

        }
    }
}

/*
 * Binds Credit entries to item_credits rows without any click handling, showing a name, a
 * description, the education in parentheses and a round profile picture. Glide fetches the image
 * from the URL that CommanFuncation.getMaterialUrl builds from the entry's image value and loads
 * it into the row's CircleImageView.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import dravoto.shalasafar.ModelData.Credit;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.CustomViewHolder> {

    // this Activity context
    Activity activity;

    List<Credit> creditList;

    public CreditAdapter(Activity activity, List<Credit> creditList) {
        this.activity = activity;
        SharedPref.init(activity);
        this.creditList = creditList;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView name, desc, education;
        CircleImageView profile_image;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            profile_image = itemView.findViewById(R.id.profile_image);
            education = itemView.findViewById(R.id.education);
            name = itemView.findViewById(R.id.name);
            desc = itemView.findViewById(R.id.desc);
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credits, parent, false);
        // Font adjustment runs once per inflated row; recycled rows keep it across binds.
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        Credit credit = creditList.get(position);
        holder.name.setText(credit.getName());
        holder.desc.setText(credit.getDescription());
        holder.desc.setText(credit.getDescription());
        // Education is wrapped by string joins, so a value such as "M.Sc" appears as "(M.Sc)".
        holder.education.setText("("+ credit.getEducation() +")");

        // Glide is tied to the activity, so its loads follow that activity's lifecycle. Each bind
        // starts a load for the current entry into the reused image view.
        Glide.with(activity).load(CommanFuncation.getMaterialUrl(credit.getImage())).into(holder.profile_image);
    }

    @Override
    public int getItemCount() {
        return creditList.size();
    }
}

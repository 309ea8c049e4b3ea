/*
 * Shows a list of Homework.Other items from the fragment arguments, counting how many have status
 * "2" and sorting them by numeric status in descending order. Both counts are printed above the
 * list. When the "list" argument is absent, a no-data panel is shown instead. Item taps come back
 * through the IncompletedAdapter callback to showDetail, which opens IncompleteDtailActivity with
 * the item and the forwarded arguments, then finishes the host activity.
 */
package dravoto.shalasafar.Teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Teacher.Activity.Homework.IncompleteDtailActivity;
import dravoto.shalasafar.Teacher.Adapter.IncompletedAdapter;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IncompleFragment extends Fragment  implements  IncompletedAdapter.callback {
    RecyclerView recyclerView;
    List<Homework.Other> incompletList = new ArrayList<>();
TextView tv_count;
/**
 * Counts items whose status equals "2"; all the others are reported as in-completed.
 */
int submitted = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incomple,container,false);

        SharedPref.init(getActivity());
        tv_count = view.findViewById(R.id.tv_count);
        recyclerView = view.findViewById(R.id.recyclerView);
        incompletList = (List<Homework.Other>) getArguments().getSerializable("list");
        LinearLayout linearLayout = view.findViewById(R.id.noData);



        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        if (incompletList == null){
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }else {
            // Every status must be non-null here and an integer string for the sort below, or
            // these calls throw.
            for(Homework.Other homeworkMainResponse: incompletList){
                if (homeworkMainResponse.getStatus().equalsIgnoreCase("2")){
                  submitted +=1;
                }
            }
            // Sort by status, highest first
            Collections.sort(incompletList, new Comparator<Homework.Other>() {
                @Override
                public int compare(Homework.Other lhs, Homework.Other rhs) {
                    // The operands are swapped (rhs before lhs) to reverse natural order;
                    // Collections.sort is stable, so items with equal status keep their incoming
                    // order. For example, statuses 1, 2, 0, 2 become 2, 2, 1, 0.
                    Integer id1 = Integer.valueOf(Integer.parseInt(rhs.getStatus()));
                    Integer id2 = Integer.valueOf(Integer.parseInt(lhs.getStatus()));
                    return id1.compareTo(id2);
                }
            });
            // With those statuses, submitted is 2 and the text reads Submitted : 2 and
            // In-Completed : 2, the second value being the list size minus submitted.
            tv_count.setText("Submitted : "+submitted+"     In-Completed : "+(incompletList.size()-submitted));

            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            IncompletedAdapter incompletedAdapter = new IncompletedAdapter(getActivity(),incompletList,this);
            recyclerView.setAdapter(incompletedAdapter);
        }
        return view;
    }


    @Override
    public void showDetail(Homework.Other other) {
        Intent intent = new Intent(getActivity(), IncompleteDtailActivity.class).putExtra("list",other).putExtra("subject",getArguments().getString("subject")).putExtra("print_date",getArguments().getString("print_date"))
                .putExtra("date",getArguments().getString("date"));
        startActivity(intent);
        getActivity().finish();
    }
}

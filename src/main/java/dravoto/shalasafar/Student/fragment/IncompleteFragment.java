/*
 * Lists a student's incomplete homework from the 'list' argument. When the adapter reports a tap,
 * it opens IncompleteDtailActivity with the tapped item plus the 'subject' and 'title' arguments,
 * then finishes the host activity.
 */
package dravoto.shalasafar.Student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Homework.IncompleteDtailActivity;
import dravoto.shalasafar.Teacher.Adapter.IncompletedAdapter;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the teacher-side adapter's callback so row taps arrive in showDetail.
 */
public class IncompleteFragment extends Fragment implements IncompletedAdapter.callback {
    RecyclerView recyclerView;
    LinearLayout noData;
    List<Homework.Other> incompletList=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_incomple,container,false);
        SharedPref.init(getActivity());
        CommanFuncation.addActivities("IncompleFragmentS",getActivity());
        recyclerView=view.findViewById(R.id.recyclerView);
        // Unchecked cast; the same arguments must also hold 'subject' and 'title' for showDetail.
        incompletList= (List<Homework.Other>) getArguments().getSerializable("list");
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        noData=view.findViewById(R.id.noData);
        // Only a null list shows the no-data view; an empty list still gets an adapter and shows
        // an empty recycler.
        if(incompletList==null){
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }

        else {
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            recyclerView.setAdapter(new IncompletedAdapter(getActivity(), incompletList, this));
        }
        return view;
    }



    @Override
    public void showDetail(Homework.Other other) {
        // Finishing the host activity after the launch removes this list from the back stack.
        startActivity(new Intent(getActivity(), IncompleteDtailActivity.class).putExtra("list", other).putExtra("subject",getArguments().getSerializable("subject")).putExtra("title",getArguments().getString("title")));
        getActivity().finish();

    }
}

/*
 * Lists a student's completed homework from the "list" argument and, when the adapter reports a
 * tap through showDetail, opens CompleteDetailActivity with that item plus the "subject" and
 * "title" arguments, then finishes the host activity.
 */
package dravoto.shalasafar.Student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Homework.CompleteDetailActivity;
import dravoto.shalasafar.Teacher.Adapter.CompletedAdapter;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class CompletedFragment extends Fragment implements CompletedAdapter.callback {
    RecyclerView recyclerView;
    List<Homework.Completed> completedList=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_incomple,container,false);
        SharedPref.init(getActivity());
        CommanFuncation.addActivities("CompleFragmentS",getActivity());
        recyclerView=view.findViewById(R.id.recyclerView);
        // Requires non-null arguments; a null list shows the no-data view, while an empty list
        // shows an empty RecyclerView.
        completedList=(List<Homework.Completed>)getArguments().getSerializable("list");
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        LinearLayout noData=view.findViewById(R.id.noData);
        if(completedList==null){
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            recyclerView.setAdapter(new CompletedAdapter(getActivity(),completedList,this));
        }

        return  view;
    }

    @Override
    public void showDetail(Homework.Completed item) {
        // Forwards the tapped item and the fragment's own subject and title arguments; finishing
        // the host means Back does not return to this list.
        startActivity(new Intent(getActivity(), CompleteDetailActivity.class).putExtra("list",item).putExtra("subject",getArguments().getSerializable("subject")).putExtra("title",getArguments().getString("title")));
        getActivity().finish();
    }
}

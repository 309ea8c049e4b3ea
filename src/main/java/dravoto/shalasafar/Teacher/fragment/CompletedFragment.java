/*
 * Shows a list of Homework.Completed items passed in the fragment arguments under "list", or a
 * no-data panel when that entry is absent. A tap on an item reaches showDetail through the
 * CompletedAdapter callback. showDetail opens CompleteDetailActivity with that item, forwards the
 * subject, print_date and date arguments, then finishes the host activity.
 */
package dravoto.shalasafar.Teacher.fragment;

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
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Teacher.Activity.Homework.CompleteDetailActivity;
import dravoto.shalasafar.Teacher.Adapter.CompletedAdapter;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class CompletedFragment extends Fragment implements CompletedAdapter.callback {
    RecyclerView recyclerView;
    /**
     * Only a placeholder until onCreateView reassigns it from the arguments, possibly to null.
     */
    List<Homework.Completed> completedList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incomple,container,false);
        SharedPref.init(getActivity());
        CommanFuncation.addActivities("CompleteFragmentT",getActivity());

        recyclerView = view.findViewById(R.id.recyclerView);

        // getArguments must be non-null or this throws; a missing "list" entry yields null and
        // selects the no-data branch, while an empty list still takes the list branch and shows no
        // rows.
        completedList = (List<Homework.Completed>) getArguments().getSerializable("list");
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        LinearLayout linearLayout = view.findViewById(R.id.noData);
        if (completedList == null){
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);

            // Passing this as the callback is what routes item taps back to showDetail.
            CompletedAdapter completedAdapter = new CompletedAdapter(getActivity(),completedList,this);
            recyclerView.setAdapter(completedAdapter);
        }

        return view;
    }

    @Override
    public void showDetail(Homework.Completed completed) {
        Intent intent = new Intent(getActivity(), CompleteDetailActivity.class).putExtra("list",completed).putExtra("subject",getArguments().getString("subject")).putExtra("print_date",getArguments().getString("print_date"))
                .putExtra("date",getArguments().getString("date"));
        startActivity(intent);
        // Finishing the host activity means Back from the detail screen does not return to this
        // list.
        getActivity().finish();
    }
}

/*
 * Offers two text entries, and tapping one starts a separate activity, one for cafes and one for
 * restaurants. The views are looked up in the host activity after the layout from onCreateView is
 * in place, and this fragment handles both clicks itself.
 */
package cc.galvevel.tryfun.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galvevel.tryfun.Activity.CafeActivity;
import cc.galvevel.tryfun.Activity.RestrurentActivity;
import cc.galvevel.tryfun.R;

public class MoreActivity extends Fragment implements View.OnClickListener{

    TextView TvCafe,TvResturent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TvCafe=(TextView)getActivity().findViewById(R.id.tvcafe);
        TvResturent=(TextView)getActivity().findViewById(R.id.tvresturent);

        // Both views share this fragment as their listener, so onClick must tell them apart by id.
        TvCafe.setOnClickListener(this);
        TvResturent.setOnClickListener(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_more,container,false);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; any other id matches no case and does nothing.
        switch(v.getId())
        {
            case R.id.tvcafe:

                Intent intent=new Intent(getActivity(),CafeActivity.class);
                startActivity(intent);
                break;

            case R.id.tvresturent:
                Intent intent2=new Intent(getActivity(),RestrurentActivity.class);
                startActivity(intent2);
                break;

        }

    }
}

/*
 * Shows the start screen and reports which of its two text buttons was tapped to the hosting
 * activity, as 1 or 2 through onStartFragmentSelected.
 */
package com.garlerio.drawrealgraffitivr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StartFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_start, container, false);
        rootView.findViewById(R.id.textViewStart).setOnClickListener(this);
        rootView.findViewById(R.id.textViewMore).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        OnSelectedButtonListener listener;
        listener = (OnSelectedButtonListener) getActivity();
        // 1 - начать рисовать, 2 - страница разработчика
        listener.onStartFragmentSelected(view.getId() == R.id.textViewStart ? 1 : 2);
    }
}

/*
 * Inflates a yes/no dialog layout, applies a font loaded from assets to its three text views, and
 * forwards taps to the hosting activity as index 1 for the no view or 2 for the yes view. The host
 * activity must implement OnSelectedButtonListener, because onClick casts getActivity() to that
 * interface. The root layout also takes clicks, so taps on the dialog background are consumed;
 * they reach the listener as index -1.
 */
package com.garlerio.drawrealgraffitivr;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog, container , false);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.dialogLayout);
        linearLayout.setOnClickListener(this); // для того чтобы фрагмент поглощал все события

        TextView textViewNO = (TextView) rootView.findViewById(R.id.textViewNO);
        TextView textViewYES = (TextView) rootView.findViewById(R.id.textViewYES);
        TextView textView = (TextView) rootView.findViewById(R.id.textViewDialog);

        // The font is loaded from assets each time the view is created and shared by all three
        // text views.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "font.ttf");
        textView.setTypeface(typeFace);
        textViewNO.setTypeface(typeFace);
        textViewYES.setTypeface(typeFace);
        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int index = translateIdToIndex(view.getId());
        OnSelectedButtonListener listener;
        // Throws ClassCastException if the host activity does not implement
        // OnSelectedButtonListener.
        listener = (OnSelectedButtonListener) getActivity();
        listener.onDialogSelected(index);
    }

    //Переводд nameID ресурса в int
    int translateIdToIndex(int id) {
        // Stays -1 for any other id, such as the background layout's.
        int index = -1;
        switch (id) {
            case R.id.textViewNO:
                index = 1;
                break;
            case R.id.textViewYES:
                index = 2;
                break;
        }
        return index;
    }
}
